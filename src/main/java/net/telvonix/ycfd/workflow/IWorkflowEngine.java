package net.telvonix.ycfd.workflow;

/**
 * Contract for fetching a workflow's available operations and for performing one. Results arrive
 * through the callback.
 */
public interface IWorkflowEngine {

    /**
     * 获取流程操作
     * @param workflowReq
     * @param callback
     */
    void getWorkflowOperations(WorkflowReq workflowReq,WorkflowParseCallback callback);

    /**
     * 流程处理，包括：提交、暂缓、取消、第一次提交、暂缓执行、退回首环节、分支处理、会签、批处理
     * @param workflowReq
     * @param callback
     */
    void operateWorkflow(WorkflowReq workflowReq,WorkflowParseCallback callback);
}
