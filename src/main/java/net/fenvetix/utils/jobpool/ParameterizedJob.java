package net.fenvetix.utils.jobpool;

import net.fenvetix.utils.jobpool.parameters.ParameterCollection;

/**
 * Special type of Job that has adjustable Parameters.
 */
public abstract class ParameterizedJob <R,P extends ParameterCollection> extends Job <R,P>
{
    /**
     * Method to get a non-final editable ParameterCollection. Called lazily when the parameters are first needed.
     * Should never return a final collection.<br>
     * No external references to the generated instance of Parameters will be kept
     * @return non-final editable ParameterCollection
     */
    protected abstract P getNonfinalEditableParameters ();

    /**
     * Method for actual work to be done. Parameter of type P is guaranteed to be already marked final
     * @param parameter Final parameters
     * @return Result object
     * @throws Throwable if job fails
     */
    @Override
    protected abstract R work (P parameter) throws Throwable;

    /**
     * Method to get non-final ParameterCollection for modifying. <br>
     * Do not store external references to collection, so the object can be removed after final is called and no
     * more references are around.
     * @return ParameterCollection with editable UI component for modifications. May be null if no parameters can be changed
     */
    public final synchronized ParameterCollection getParametersForModification ()
    {
        // The collection is created once and then reused, so edits made through the returned
        // reference are the ones that execute() later makes final.
        if (parameter == null) parameter = getNonfinalEditableParameters();
        // no null assertion because overridden method may return null
        return parameter;
    }

    /**
     * Same method as getParametersForModification, but returns only after parameters have been made final.
     * @return parameters if properly finalized, else null
     */
    public final synchronized ParameterCollection getFinalParametersForDisplay ()
    {
        // only return for display if already made final (executed)
        if (parameter != null && parameter.isFinal())
            return parameter;
        // Not yet created, or created but the job has not executed yet, so nothing is shown as
        // final.
        return null;
    }

    /**
     * This method makes Job's parameter final if it is not.
     */
    @Override
    final void execute ()
    {
        // Job still needs parameters, so they must be retrieved here if nobody requested them before.
        if (parameter == null)
        {
            // Forces the lazy creation so the collection exists before it is marked final; the
            // value is read back from the field on the next line.
            getParametersForModification();
        }
        // Must happen before super.execute() so work() only ever sees final parameters and
        // getFinalParametersForDisplay starts returning them. A job without parameters works on null.
        if (parameter != null) parameter.makeFinal();
        super.execute();
    }
}
