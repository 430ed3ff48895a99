// Stand-in for the Bmob SDK (cn.bmob.v3): a reference to a stored object, for queries on pointer fields.
package cn.bmob.v3.datatype;

import cn.bmob.v3.BmobObject;

public class BmobPointer {
    private final String objectId;

    public BmobPointer(BmobObject object) {
        this.objectId = object.getObjectId();
    }

    public String getObjectId() {
        return objectId;
    }
}
