package com.synotia.suishenxing.beans.dhzz;

/**
 * A relation between two survey records, with the two records themselves once they have been
 * fetched (source and target stay on the device and are not sent).
 */
public class DhzzRelationDTO extends DhzzRelationPO {
    private transient Object source;
    private transient Object target;

    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }
}
