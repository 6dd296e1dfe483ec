/*
 * Callback whose onComplete gets an exception on failure or a result on success.
 */
package net.telvonix.ycfd.workflow;

public abstract class WorkflowParseCallback<T> {
    public abstract void onComplete(Exception e, T t);

}
