/*
 * Holds the shared constants: device model-name strings, file sort codes, album-list tab indices,
 * group and folder type codes, transfer result, type and per-type thread counts, and jump codes
 * for checks on the destination disk. Only two fields are mutable, CURRENT_SORT_TYPE and
 * TRANS_FILE_FINISH_STATUS_ISJUMPSUCCESS, and being static, each one is shared by every caller.
 * Several code groups reuse the same numbers, so a value means something only within its own
 * group.
 */
package com.talrilia.i4season.logicrelated.conversionutil;

public class DataContants {

    public static final String PUZZLE_SELECT="PUZZLE_SELECT";


    /**
     * Model-name strings that callers can compare against a device's reported model to choose
     * behaviour for that device family.
     */
    public static final String TALRILIA_MODEL_NAME="i4S-BK7231U-AISEE";

    public static final String TALRILIA_MODEL_NAME_BAISHIWEI="dsds";

    //微马达
    public static final String XRH_TASTE="XRH-TASTE";

    //xrh 按摩
    public static final String XRH_TOOTH="XRH-TOOTH";
    //xrh C6
    public static final String C6="BK7231U-XRH-C6";

    //黑马
    public static final String BLACK_MODEL_NAME="XRH-BLACK";

    //YPC-BK7231U-H2
    public static final String BK_MODEL_NAME="YPC-BK7231U-H2";

    /**
     * Mutable and shared by all callers; it holds one of the SSS_SORT codes below and starts equal
     * to SSS_SORT_TIME_DOWN.
     */
    public static int CURRENT_SORT_TYPE=DataContants.SSS_SORT_TIME_DOWN;

    /**
     * Sort codes run from 201 to 208 with no gaps. For time and name, DOWN is the lower number
     * (201, 203), but for type and size UP is lower (205, 207), so code should use these names and
     * not arithmetic on the values.
     */
    public static final int SSS_SORT_TIME_DOWN=201;
    public static final int SSS_SORT_TIME_UP=202;
    public static final int SSS_SORT_NAME_DOWN=203;
    public static final int SSS_SORT_NAME_UP=204;
    public static final int SSS_SORT_TYPE_DOWN=206;
    public static final int SSS_SORT_TYPE_UP=205;
    public static final int SSS_SORT_SIZE_DOWN=208;
    public static final int SSS_SORT_SIZE_UP=207;

    //相册选择界面
    public static final int ALBUM_LIST_ALBUM=0;//相册
    /**
     * ALBUM_LIST_PHONE_TYPE and ALBUM_LIST_PUZZLE reuse 0 and 1 from ALBUM_LIST_ALBUM and
     * ALBUM_LIST_APP_TYPE, so only the list in use tells them apart.
     */
    public static final int ALBUM_LIST_APP_TYPE=1;//APP应用
    public static final int ALBUM_LIST_DEVICE_TYPE=2;//设备
    public static final int ALBUM_LIST_PHONE_TYPE=0;//相册
    public static final int ALBUM_LIST_PUZZLE=1;//拼图
    /**
     * Mutable static flag that starts true, read and written by callers across the app.
     */
    public static boolean TRANS_FILE_FINISH_STATUS_ISJUMPSUCCESS=true;

    //所有组
    public static final int ALL_GROUP_TYPE = 0;

    //喜爱组
    public static final int LOVE_GROUP_TYPE = 1;
    /**
     * OTHER_GROUP_TTPE shares the value 2 with VIDEO_TYPE, so group codes and folder codes must
     * never be mixed in one field.
     */
    public static final int OTHER_GROUP_TTPE = 2;
    //视频文件夹
    public static final int VIDEO_TYPE = 2;
    //音频文件夹
    public static final int  AUDIO_TYPE= 1;
    //图片文件夹
    public static final int PHOTO_TYPE = 3;
    //文件文件夹
    public static final int FILE_TYPE = 4;
    //文件夹
    public static final int FILE_FOLDER_TYPE = 5;
    //最近内容
    public static final int RECENT_TYPE = 6;

    //传输状态:0-传输成功，1-传输失败，2-删除失败,3:传输暂停,4:传输取消
    public static final int TRANS_FILE_FINISH_STATUS_TRANS_SUCCESS = 0;
    public static final int TRANS_FILE_FINISH_STATUS_TRANS_FAUIL = 1;
    public static final int TRANS_FILE_FINISH_STATUS_DELETE_FAUIL = 2;
    public static final int TRANS_FILE_FINISH_STATUS_TRANS_PAUSE = 3;
    public static final int TRANS_FILE_FINISH_STATUS_TRANS_CANCEL = 4;

    //传输线程最大数量

    public static final int TRANSFER_VIDEO_THREAD = 1;
    /**
     * Each transfer type allows one thread, so transfers of the same type run one at a time.
     */
    public static final int TRANSFER_AUDIO_THREAD = 1;
    public static final int TRANSFER_ALBUM_THREAD = 1;
    public static final int TRANSFER_PASTE_THREAD = 1;
    public static final int TRANSFER_DOC_THREAD = 1;

    //定义传输文件类型
    public static final int TRANSFER_TYPE_VIDEO = 1;
    /**
     * Transfer type codes start at 1, and AUDIO is 2 here while AUDIO_TYPE above is 1.
     */
    public static final int TRANSFER_TYPE_AUDIO = 2;
    public static final int TRANSFER_TYPE_DOC = 3;
    public static final int TRANSFER_TYPE_ALBUM = 4;
    public static final int TRANSFER_TYPE_PASTE = 5;

    //跳转码判断类型
    //目标盘是否存在需要拷贝的文件
    public static final int JUDGE_TYPE_DEST_COPY_FILE_NOT_EXIST = 50;
    //目标盘的判断是否存在拷贝内容成功，失败
    public static final int JUDGE_TYPE_DEST_COPY_FILE_GET_EXIST_ERROR = 51;

    //目的盘容量不足
    public static final int JUDGE_TYPE_DEST_CAPACITY_NOT_ENOUGH = 60;
    //目的盘容量获取成功，失败
    public static final int JUDGE_TYPE_DEST_CAPACITY_GET_ENOUGH_ERROR = 61;
    //目的的创建文件夹失败
    public static final int JUDGE_TYPE_DEST_CREAT_FOLDE_ERROR = 62;
    //目的的取消文件夹创建
    public static final int JUDGE_TYPE_DEST_CANCEL_ERROR = 63;

}
