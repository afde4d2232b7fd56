/*
 * Builds outgoing command frames and parses incoming response frames for the device protocol, and
 * formats timestamps as strings. convertCommand2Data lays out a header, version, message id,
 * command code, reserved byte, length field and payload, then appends a one-byte additive
 * checksum. parseResultValue checks that same checksum and reads the fields at fixed offsets into
 * a CommandReaultBean. The UUID strings are read by BlueManager for its read, write and notify
 * calls.
 */
package cn.com.heaton.blelibrary.bluemanager;

import cn.com.heaton.blelibrary.ble.utils.ByteUtils;
import cn.com.heaton.blelibrary.bluemanager.bean.CommandReaultBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BlueConstants {
    /** 服务的UUID */
    public static String serviceDeviceUUID = "0000ffb3-0000-1000-8000-00805f9b34fb";
    /** 写入的UUID */
    public static String characteristicWriteUUID = "00001803-ffb4-1000-8000-00805f9b34fb";
    /** 读取的UUID */
    public static String characteristicUUID = "0000181b-0000-1000-8000-00805f9b34fb";

    public static final int VERSION = 0x01;   //固定版本
    /** 读取各个命令 */
    public static int COMMAND_NOTIFY = 0x00;   //命令
    /**
     * Each code fits in one byte, because convertCommand2Data casts the code to byte when it
     * writes the frame.
     */
    public static int COMMAND_GET_DEV_INFO = 0x01;   //命令
    public static int COMMAND_SET_SERVER_ADRESS = 0x02;   //命令
    public static int COMMAND_DOWNLOAD_URL = 0x03;   //命令
    public static int COMMAND_SCAN_AP = 0x04;   //命令
    public static int COMMAND_CONNECT_AP =0x05;   //命令
    public static int COMMAND_CONNECT_STATUS = 0x06;//是否连接上wifi  app上行，返回连接状态
    public static int COMMAND_NOTIFY_WIFI_STATUS = 0x07;//wifi亮起，app收到下行通知
    public static int COMMAND_PRODUCT = 0x08;//命令

    /**
     * 组装命令
     * @param code 命令CODE
     * @param produceId 自增ID
     * @param data 数据包
     * @return
     */
    public static byte[] convertCommand2Data(int code,int produceId,byte[] data){
        // The frame starts with the header. Version, message id, command code and a zero reserved
        // byte follow at offsets header.length to header.length+3, then come the length field and
        // the payload, and one last byte is left for the checksum.
        byte[] header = ByteUtils.hexStr2Bytes("55aa");
        byte[] reserved = new byte[]{0};
        byte[] dataLength = ByteUtils.getBytes2Int(data.length);
        byte[] version = new byte[]{ (byte) VERSION};
        // The id and the code keep only their low 8 bits, so 256 and 0 give the same byte.
        byte[] pId = new byte[]{ (byte) produceId};
        byte[] commandCode = new byte[]{ (byte) code};
        // Example: with the two header bytes, a length field of L bytes and a 3-byte payload,
        // packageLength is 2+4+L+3, and the array gets one more byte for the checksum.
        int packageLength = header.length+4+dataLength.length+data.length;

        byte[] packageData = new byte[packageLength+1];
        System.arraycopy(header, 0, packageData, 0, header.length);
        System.arraycopy(version, 0, packageData, header.length, 1);
        System.arraycopy(pId, 0, packageData, header.length+1, 1);
        System.arraycopy(commandCode, 0, packageData, header.length+2, 1);
        System.arraycopy(reserved, 0, packageData, header.length+3, 1);
        System.arraycopy(dataLength, 0, packageData, header.length+4, dataLength.length);
        System.arraycopy(data, 0, packageData, header.length+4+dataLength.length, data.length);

        // Sums the signed bytes of everything before the checksum slot, so bytes above 0x7F add
        // negative amounts.
        int length = 0;
        for (int i = 0; i < packageLength ; i++) {
            length += packageData[i];
        }
        // The remainder can be negative, but the byte cast keeps only the low 8 bits, which equal
        // the unsigned sum mod 256. For example, a sum of -10 gives byte 0xF6, the same as 246.
        byte a =(byte)(length%256);
        byte[] checkSumByte = new byte[]{a};
        System.arraycopy(checkSumByte, 0, packageData, header.length+4+dataLength.length+data.length, 1);
        return packageData;
    }

    /**解析返回的命令**/
    public static CommandReaultBean parseResultValue(byte[] responvalue){
        CommandReaultBean commandReaultBean = new CommandReaultBean();

        // Eight bytes is the smallest frame the fixed offsets below read from: header, version,
        // id, code, error code and the two-byte length.
        if (responvalue == null || responvalue.length < 8) {
            commandReaultBean.pacekageError = true;
            return commandReaultBean;
        }

        //开始解析数据
        //获得校验和
        byte[] checkSumByte = new byte[1];
        System.arraycopy(responvalue, responvalue.length-1, checkSumByte, 0, 1);

        //自己算出校验和
        int length = 0;
        // Recomputes the checksum the same way as convertCommand2Data, over every byte except the
        // last.
        for (int i = 0; i < responvalue.length -1; i++) {
            length += responvalue[i];
        }
        int resultLength = length%256;
        // Java's % keeps the sign of the dividend, so a negative sum is shifted into 0..255; for
        // example, -10 becomes 246.
        if (resultLength < 0){
            resultLength += 256;
        }

        //校验和相等，往下解析值，否则报错
        int tempResultLength = checkSumByte[0];
        // The received byte is signed too, so it is shifted the same way before the comparison;
        // byte 0xF6 reads as -10 and becomes 246.
        if (tempResultLength < 0){
            tempResultLength += 256;
        }

        if (tempResultLength == resultLength){

            //头部
            byte[] header = new byte[2];
            System.arraycopy(responvalue, 0, header, 0, 2);

            //本地版本
            byte[] version = new byte[1];
            System.arraycopy(responvalue, 2, version, 0, 1);
            //自增ID
            byte[] mId = new byte[1];
            System.arraycopy(responvalue, 3, mId, 0, 1);

            //命令类型
            byte[] commandCode = new byte[1];
            System.arraycopy(responvalue, 4, commandCode, 0, 1);

            //错误码
            byte[] errorCode = new byte[1];
            System.arraycopy(responvalue, 5, errorCode, 0, 1);
            //数据长度
            byte[] dataLengthByte = new byte[2];
            System.arraycopy(responvalue, 6, dataLengthByte, 0, 2);
            int dataLength = ByteUtils.byteToInt(dataLengthByte);
            // Rejects a length field that points past the end of the array, so the copy below does
            // not throw on a short or corrupted frame.
            if (dataLength < 0 || dataLength > responvalue.length - 8) {
                commandReaultBean.pacekageError = true;
                return commandReaultBean;
            }
            //数据
            byte[] datavalue = new byte[dataLength];
            System.arraycopy(responvalue, 8, datavalue, 0, dataLength);


            commandReaultBean.pacekageError = false;
            commandReaultBean.version = version[0];
            commandReaultBean.msgId = mId[0];
            commandReaultBean.cmd = commandCode[0];
            commandReaultBean.ret = errorCode[0];
            commandReaultBean.dataLength = dataLength;
            // The payload is stored as converted by ByteUtils.toString, while version, id, code,
            // error code and checksum keep their signed byte values.
            commandReaultBean.data = ByteUtils.toString(datavalue);
            commandReaultBean.checkSum = checkSumByte[0];


        }else {
            commandReaultBean.pacekageError = true;
        }
        return commandReaultBean;
    }


    public static String stampToDate(Long s){
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // s must not be null, because it is unboxed here; the formatter uses the JVM's default
        // time zone.
        long lt = s;
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }
    public static String getWeekOfDate(Long s) {
        // Calendar numbers Sunday 1 through Saturday 7, so after subtracting 1 the index is 0..6;
        // Sunday maps to "07", Monday to "01" and Saturday to "06".
        String[] weekDays = { "07","01", "02", "03", "04", "05", "06" };
        Date  date = new Date(s);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;

        return weekDays[w];
    }

}
