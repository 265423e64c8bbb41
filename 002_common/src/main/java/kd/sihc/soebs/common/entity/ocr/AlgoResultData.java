/*
 * Holds one reply from the recognition algorithm: an error code, a description, a request id and
 * an untyped payload, each set and read through plain accessors.
 */
package kd.sihc.soebs.common.entity.ocr;

/**
 * OCR/人脸识别算法返回结果
 */
public class AlgoResultData {

    /**
     * A primitive int reads 0 until it is set, so an unset code cannot be told apart from a
     * returned 0.
     */
    private int errorCode;

    private String description;

    private String requestId;

    /**
     * Typed as Object, so nothing here checks the payload's type; callers must cast or convert it
     * themselves.
     */
    private Object data;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
