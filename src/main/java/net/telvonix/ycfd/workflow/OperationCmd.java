/*
 * Serializable holder for one workflow operation: its name, type and index strings.
 */
package net.telvonix.ycfd.workflow;

import java.io.Serializable;

public class OperationCmd implements Serializable{
    public String operName;
    public String operTyp;
    public String operIdx;

    public String isHascomm;
}
