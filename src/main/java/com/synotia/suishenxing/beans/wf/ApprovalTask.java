package com.synotia.suishenxing.beans.wf;

import java.io.Serializable;

/**
 * TODO
 */
public class ApprovalTask implements Serializable {
}
