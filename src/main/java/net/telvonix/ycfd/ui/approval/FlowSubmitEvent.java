/*
 * Event object with no fields; its constructor does nothing.
 */
package net.telvonix.ycfd.ui.approval;

public class FlowSubmitEvent {

    public FlowSubmitEvent(){

    }
}
