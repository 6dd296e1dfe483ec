/*
 * Holds one field id string listed in a workflow operation response.
 */
package net.telvonix.ycfd.workflow;

public class OprFiled {
    public String fldid;
}
