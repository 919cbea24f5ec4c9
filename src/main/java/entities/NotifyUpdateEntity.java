package entities;

/**
 * One tagged notification, with an optional payload.
 */
public class NotifyUpdateEntity {
    public String notifyTag;
    public Object obj;

    public NotifyUpdateEntity(String notifyTag, Object obj) {
        this.notifyTag = notifyTag;
        this.obj = obj;
    }

    public String getNotifyTag() {
        return notifyTag;
    }
}
