// Stands in for the virtual-app engine (top.drararen.blackbox): one engine user.
package top.drararen.blackbox.core.system.user;

public class BUserInfo {
    public int id;
    public String name;
    public long createTime;

    public BUserInfo(int id) {
        this.id = id;
        this.name = "User " + id;
        this.createTime = System.currentTimeMillis();
    }
}
