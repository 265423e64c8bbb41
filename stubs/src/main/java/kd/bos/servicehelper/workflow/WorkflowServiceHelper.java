// Stand-in for the platform's workflow service: tasks are the store's wf_task rows; completing one is recorded.
package kd.bos.servicehelper.workflow;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.workflow.engine.task.TaskInfo;
import standin.Recorder;
import standin.Store;
import standin.Values;

/**
 * Completing a task only records the call here, while the platform's completeTask actually
 * completes the engine's task.
 */
public class WorkflowServiceHelper {

    private static final String TASK = "wf_task";

    public static TaskInfo findTaskById(Long taskId) {
        for (DynamicObject row : Store.rows(TASK)) {
            if (Values.toLong(row.getPkValue()) == Values.toLong(taskId)) {
                return new TaskInfo(taskId);
            }
        }
        return null;
    }

    public static void completeTask(Long taskId, Long userId, String decisionNumber, String auditMessage,
            Map<String, Object> variables) {
        Recorder.record("workflow", "completeTask " + taskId + " by user " + userId + ", decision " + decisionNumber
                + ", message " + auditMessage + ", variables " + variables);
    }
}
