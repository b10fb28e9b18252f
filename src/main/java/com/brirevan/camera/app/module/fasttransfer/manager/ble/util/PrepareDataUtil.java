/*
 * Splits an outgoing string into 20-byte packets in the layout GetPacketFromCentral reassembles,
 * then serves them back one at a time. prepareData clears the previous result. writemultiPacket
 * then builds a first packet (header, magic byte, xor, sum, command, device id, total length and
 * the first 9 data bytes), 17-byte middle packets with rising sequence numbers, and a 0xFF tail.
 * The sender reads getToBeSentDataLength() packets through getToBeSentData(0..n-1). The object
 * holds one prepared message at a time.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.ble.util;

import com.brirevan.log.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 发送数据的整理工具类
 *
 */

public class PrepareDataUtil {

    private static final String TAG = "PrepareDataUtil";

    private static final int MUILTI_FIRST_PACK_LEN = 9;

    /**
     * Room for 8 packets of 20 bytes (160 of 164 bytes). A message needing a ninth packet makes
     * put throw BufferOverflowException, which limits data to 128 bytes (9 + 7 * 17).
     */
    ByteBuffer mPrepareByte = ByteBuffer.allocate(164);

    /**
     * Number of packets written for the current message.
     */
    private int mPrepareDataLength = 0;

    private static final byte MAGIC_BYTE = 0x7E;
    private static final byte PACK_HEAD = (byte) (0xAB);
    private static final int SIGNAL_PACK_MAX_LENGTH = 20;

    public void cleanTempBuf() {
        LogUtil.i(TAG, "CleanTempBuf");
        mPrepareDataLength = 0;
        mPrepareByte.clear();
    }

    public boolean prepareData(String dataStr) {
        cleanTempBuf();
        LogUtil.d(TAG, "prepareData() called with: dataStr length = [" + dataStr.length() + "]");
        // getBytes uses the platform default charset, so the packet count follows the byte length,
        // not the dataStr.length() value that is logged.
        return writemultiPacket((dataStr.getBytes()), mPrepareByte);
    }

    /**
     * Returns a copy of the 0-based packet at location. Locations at or above
     * getToBeSentDataLength() return zero or stale bytes, and location 8 or higher makes arraycopy
     * throw.
     */
    public byte[] getToBeSentData(int location) {
        LogUtil.d(TAG, "getToBeSentData: location = [" + location + "]");
        byte[] tempBuf = new byte[20];
        System.arraycopy(mPrepareByte.array(), location * 20, tempBuf, 0, 20);
        return tempBuf;
    }

    /**
     * 将数据按分片消息格式写入 byteBuff，每片20字节：
     * 包头(1B) | 数据长度(1B) | 包序号(1B) | 负载(17B)
     * 首包负载以 MagicByte、Xor、校验和(2B)、0x86、0x0、总长度(2B) 开始，后接9字节数据；
     * 尾包的包序号为 0xFF。
     *
     * @param data     要发送的数据
     * @param byteBuff 写入分片的缓冲区
     * @return 是否写入成功
     */
    private boolean writemultiPacket(byte[] data, ByteBuffer byteBuff) {
        LogUtil.d(TAG, "writemultiPacket: data length = [" + data.length + "], byteBuff = [" + byteBuff + "]");
        // The length is kept as a short and split into low and high bytes for the little-endian
        // length field.
        short packageLength = (short) data.length;
        LogUtil.d(TAG, "#################packageLength:#######################" + packageLength);

        byte packageLengthLow = (byte) packageLength;
        byte packageLengthHight = (byte) (packageLength >> 8);
        byte[] byteDatas = data;
        byte xor;
        byte sum;
        // 校验和
        short checkSum = 0;
        // The checksum covers the command byte 0x86, both length bytes and every data byte taken
        // unsigned. The device id 0 adds nothing. It is held as a 16-bit value that wraps.
        checkSum += 0x86; // 命令字节
        int dataLen = data.length;
        checkSum += packageLengthLow;
        checkSum += packageLengthHight;
        xor = (byte) 0x86;
        for (int i = 0; i < dataLen; i++) {
            checkSum += byteDatas[i] & 0XFF;
            xor ^= byteDatas[i];
        }
        sum = (byte) checkSum;
        byte highSum = (byte) (checkSum >> 8);
        // In the end xor covers 0x86, the data, both checksum bytes and both length bytes: the
        // same bytes checkXorAndSum XORs on the receiving side.
        xor = (byte) (xor ^ sum ^ highSum);

        xor = (byte) (xor ^ packageLengthHight ^ packageLengthLow);
        LogUtil.d(TAG, "Packet Checksum:" + checkSum);
        LogUtil.d(TAG, "Packet Xor:" + xor);

        // ================================== 首包
        ByteBuffer packetInfoBuf = ByteBuffer.allocate(20);
        packetInfoBuf.put(PACK_HEAD); // 第一个字节是包头
        // Every packet carries the data length + 8, for the data plus the 8-byte block from magic
        // through length, truncated to a byte. Example: 40 data bytes give 48.
        packetInfoBuf.put((byte) (data.length + 8)); // 第二个字节是数据长度
        packetInfoBuf.put((byte) 0X1); // 第三个字节是包序号
        packetInfoBuf.put(MAGIC_BYTE); // 第四个字节是标志位
        packetInfoBuf.put(xor); // 第五个字节是异或校验
        packetInfoBuf.order(ByteOrder.LITTLE_ENDIAN).putShort(checkSum);// 第6、7个字节是总和校验(小端字节顺序)
        packetInfoBuf.put((byte) 0x86); // 命令字节
        packetInfoBuf.put((byte) 0x0); //deviceId
        packetInfoBuf.order(ByteOrder.LITTLE_ENDIAN).putShort(packageLength); // 第10、11个字节是payload总长度(小端字节顺序)
        byte[] localTempBuf = new byte[MUILTI_FIRST_PACK_LEN];
        // Requires at least 9 data bytes. A shorter string makes arraycopy throw
        // IndexOutOfBoundsException.
        System.arraycopy(data, 0, localTempBuf, 0, MUILTI_FIRST_PACK_LEN);
        packetInfoBuf.put(localTempBuf);
        byte[] firstPackBytes = packetInfoBuf.array();
        LogUtil.i(TAG, "firstBytes length=" + firstPackBytes.length + ";byteBuff remaining=" + byteBuff.remaining());
        mPrepareDataLength += 1;
        byteBuff.put(firstPackBytes);
        // ================================== 次片包
        int dataLength = data.length - MUILTI_FIRST_PACK_LEN;
        boolean isLastPack = false;
        // When the remainder divides evenly, the last middle packet is marked 0xFF and no separate
        // tail is built. Example: 43 bytes leave 34, giving packets 1, 2 and 0xFF. With 40 bytes,
        // 31 remain, giving packet 2 and then a tail holding 14 bytes, three packets in all.
        if (dataLength % 17 == 0) {
            isLastPack = true;
        }

        int packetLen = dataLength / 17; //数据分片总个数
        LogUtil.d(TAG, "2 ===>> mSecondPacketCount：" + packetLen);
        // This buffer is reused for every middle packet. clear() only resets the position, but
        // each middle packet fills all 20 bytes, so no stale bytes remain.
        ByteBuffer infoByteBuff = ByteBuffer.allocate(20);
        byte packageNo = 1;
        byte[] tempBuf = new byte[SIGNAL_PACK_MAX_LENGTH - 3];

        byte lastPacket = -1;
        for (int i = 0; i < packetLen; i++) {
            infoByteBuff.clear();
            // Middle packets are numbered from 2, because 1 is the first packet.
            packageNo += 1;
            if (i == packetLen - 1 && isLastPack) {//最后一个包
                packageNo = lastPacket;
            }
            infoByteBuff.put(PACK_HEAD); // 第一个字节是包头
            infoByteBuff.put((byte) (data.length + 8)); // 第二个字节是数据长度
            infoByteBuff.put(packageNo); // 第三个字节是包序号
            System.arraycopy(data, (i * 17) + MUILTI_FIRST_PACK_LEN, tempBuf, 0, 17);
            infoByteBuff.put(tempBuf);
            byte[] array = infoByteBuff.array();
            LogUtil.i(TAG, "middleBytes length=" + array.length + ";byteBuff remaining=" + byteBuff.remaining());
            mPrepareDataLength += 1;
            byteBuff.put(array);
        }
        // Both checks end the stream without a separate tail: the first when a middle packet was
        // already marked 0xFF, the second when the remainder was an exact multiple of 17.
        if (packageNo == lastPacket) {
            return true;
        }
        if (isLastPack) {
            return true;
        }
        //===================================尾包
        ByteBuffer byteBuffer = ByteBuffer.allocate(20);
        byteBuffer.put(PACK_HEAD); // 第一个字节是包头
        byteBuffer.put((byte) (data.length + 8)); // 第二个字节是数据长度
        byteBuffer.put((byte) 0XFF); // 第三个字节是包序号
        int index = dataLength % 17;
        byte[] tempBuf_2 = new byte[index];
        System.arraycopy(data, (dataLength / 17) * 17 + MUILTI_FIRST_PACK_LEN, tempBuf_2, 0, index);
        LogUtil.d(TAG, "writemultiPacket: tempBuf length=" + tempBuf_2.length + ";byteBuffer remaining=" + byteBuffer.remaining());
        byteBuffer.put(tempBuf_2);
        byte[] lastBytes = byteBuffer.array();
        mPrepareDataLength += 1;
        LogUtil.i(TAG, "lastBytes length=" + lastBytes.length + ";byteBuff remaining=" + byteBuff.remaining());
        byteBuff.put(lastBytes);
        return true;
    }

    /**
     * Count of packets from the last prepareData, which is how many getToBeSentData calls make up
     * the message.
     */
    public int getToBeSentDataLength() {
        return mPrepareDataLength;
    }
}
