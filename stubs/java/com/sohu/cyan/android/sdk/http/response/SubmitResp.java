// Replacement for the Changyan comment SDK (com.sohu.cyan, not served): the id of a submitted
// comment.
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {
    public long id;
}
