/*
 * Pairs a test of whether an emergency branch can be handled with the handling step.
 */
package app.editor;

import com.synotia.suishenxing.beans.emergency.EmergencyBranch;

public interface EmergencyBranchHandler {
    boolean canHandle(EmergencyBranch scBranch);

    void handle(EmergencyBranch scBranch);
}
