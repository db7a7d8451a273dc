/*
 * Callback that receives an error code and the response text; exec_postRenew treats 0 as success.
 */
package jp.co.ralmetia.boxfresh;

public interface ServerCompletionTask {
    public void done(int errCode, String result);
}
