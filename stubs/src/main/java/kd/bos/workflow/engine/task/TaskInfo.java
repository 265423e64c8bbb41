// Stand-in for the platform's workflow task: which task it is.
package kd.bos.workflow.engine.task;

public class TaskInfo {

    private final Long id;

    public TaskInfo(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    @Override
    public String toString() {
        return "TaskInfo{id=" + id + "}";
    }
}
