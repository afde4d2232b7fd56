package cn.com.heaton.blelibrary.bluemanager.bean;

/**
 * A device reply parsed by BlueConstants.parseResultValue. When pacekageError is true the other
 * fields are not set.
 */
public class CommandReaultBean {
    /**
     * Check this first. When it is true, version through checkSum keep their Java defaults (0 and
     * null).
     */
    public boolean pacekageError;
    public int version;
    public int msgId;
    public int cmd;
    /** The error code of the reply, 0 when the command succeeded. */
    public int ret;
    public int dataLength;
    public String data;
    public int checkSum;
}
