/*
 * Reassembles a message that a central writes as a series of packets, each made of a header byte,
 * a length byte, a sequence byte and a payload, in the layout PrepareDataUtil produces.
 * readPacketFromCentral is fed each written value. checkHead enforces the header and the sequence
 * order, and collectionData appends each payload to a 160-byte buffer and signals
 * onWriteRequestFinish on the 0xFF tail packet. The caller must then call success(), which
 * verifies the magic byte, xor and sum, passes the decoded string to serverReceiveMsg and resets
 * the state for the next message.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.ble.util;

import com.brirevan.camera.app.module.fasttransfer.manager.ble.listener.IBleServerMsgTransferCallback;
import com.brirevan.log.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 从Central端获取并处理数据包(Server端角度)
 *
 */

public class GetPacketFromCentral {
    private static final String TAG = "GetPacketFromCentral";
    /**
     * Holds the concatenated payloads (the bytes after each 3-byte packet header) of one message,
     * at most 160 bytes. collectionData rejects a packet whose payload would not fit instead of
     * letting put overflow.
     */
    private ByteBuffer mOnceMultiplePackageByteBuffer = ByteBuffer.allocate(160);
    IBleServerMsgTransferCallback mServerCallback;
    /**
     * Filled by checkXorAndSum with exactly packetDataLen data bytes. success() decodes it into
     * the received string.
     */
    private byte[] mValidDataPacket;
    /**
     * Total data length, read from bytes 9-10 of the first packet, which are payload offsets 6-7
     * in the reassembled buffer.
     */
    private short packetDataLen = 0;
    private byte dataLen = 0;
    // 将包个数标记为1，新连接的应该从1开始
    private byte predicatePacket = 0x1;
    // 插入是否为第一片数据包
    private boolean mIsFirst = true;
    // 首包数据插入时间
    private long mFirstReceiveTime;

    public GetPacketFromCentral(IBleServerMsgTransferCallback callback) {
        mServerCallback = callback;
    }

    /**
     * Returns false only for an empty value. Packets dropped by checkHead still return true, and
     * only a sequence mismatch is reported, through receivedInvalidData.
     */
    public boolean readPacketFromCentral(byte[] value) {
        LogUtil.d(TAG, "Read Packet From Central Start Data Len: " + value.length);
        if (value.length <= 0) {
            return false;
        }
        value = checkHead(value);
        if (value != null) {
            collectionData(value);
        }
        LogUtil.d(TAG, "Read Packet From Central End");
        return true;
    }

    /**
     * 数据收集器：将接收到的Payload存入bytebuffer中
     *
     * @param value 从Central收到的整片数据包
     */
    private void collectionData(byte[] value) {
        byte[] mTempBuf;
        // Stamped on the first packet this instance collects and used as the start time for the
        // spend-time log.
        if (mIsFirst == true) {
            mFirstReceiveTime = System.currentTimeMillis();
            LogUtil.w(TAG, "collectionData: first receive data. time: " + mFirstReceiveTime);
            mIsFirst = false;
        }
        int length = value.length;
        // Sequence numbers 0 and 1 mark a first packet that carries the 2-byte total length at
        // bytes 9-10, so such a packet needs at least 11 bytes. Every packet's payload (length -
        // 3) must also fit in the room left in the buffer. Example: a 20-byte first packet adds 17
        // bytes, leaving 143.
        boolean hasLengthField = value[2] == 0X0 || value[2] == 0X01;
        if ((hasLengthField && length < 11) || length - 3 > mOnceMultiplePackageByteBuffer.remaining()) {
            LogUtil.w(TAG, "collectionData: invalid packet length: " + length);
            mServerCallback.receivedInvalidData();
            return;
        }
        if (value[2] == 0X0) {
            int k = 9;
            int mLen = length - 3;
            // Little-endian: bytes 0x28 then 0x00 give a length of 40.
            packetDataLen = ByteBuffer.wrap(value, k, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
            LogUtil.d(TAG, "packetDataLen" + packetDataLen);
            mTempBuf = new byte[mLen];
            System.arraycopy(value, 3, mTempBuf, 0, mLen);
            mOnceMultiplePackageByteBuffer.put(mTempBuf);
        } else if (value[2] == 0X01) {
            dataLen = (byte) (value[1] & 0xff);
            int k = 9;
            int mLen = length - 3;
            packetDataLen = ByteBuffer.wrap(value, k, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
            LogUtil.d(TAG, "packetDataLen" + packetDataLen);
            mTempBuf = new byte[mLen];
            System.arraycopy(value, 3, mTempBuf, 0, mLen);
            mOnceMultiplePackageByteBuffer.put(mTempBuf);
        } else {
            // Later packets, including the 0xFF tail, contribute only their payload.
            int mLen = length - 3;
            mTempBuf = new byte[mLen];
            System.arraycopy(value, 3, mTempBuf, 0, mLen);
            mOnceMultiplePackageByteBuffer.put(mTempBuf);
        }
        // -1 is the 0xFF tail sequence. Reaching it means every packet was accepted in order, and
        // the caller is expected to call success() next.
        if (value[2] == -1) {
            // 首包到尾包接收完成时
            long endReceiveTime = System.currentTimeMillis();
            LogUtil.w(TAG, "collectionData: spend time: " + (endReceiveTime - mFirstReceiveTime) + " ms");
            mServerCallback.onWriteRequestFinish();
        }
    }

    /**
     * 收集数据完成：校验并取出有效的payload
     */
    public void success() {
        // The check reads the whole 160-byte backing array, but only the first packetDataLen + 8
        // bytes matter. State is cleared whether or not the check passes, so a failed message is
        // dropped without any callback.
        if (checkXorAndSum(mOnceMultiplePackageByteBuffer.array())) {
            // new String uses the platform default charset, the same charset as the getBytes()
            // call in PrepareDataUtil.prepareData.
            String string = new String(mValidDataPacket);
            LogUtil.i(TAG, "success: receiver string: " + string);
            mServerCallback.serverReceiveMsg(string);
        }
        cleanPayloadBuf();
    }

    /**
     * 检测数据包的包头, SOF(包头) = -85
     */
    private byte[] checkHead(byte[] value) {
        if (value.length < 3) {
            return null;
        }
        // A packet whose first byte is not 0xAB is dropped without any callback.
        if (((int) (value[0] & 0XFF)) == 0XAB) {
            // Accepts only the expected next sequence number, or the 0xFF tail once at least one
            // packet has been accepted. Example: 1, then 2, then 0xFF all pass, while
            // predicatePacket goes 1, 2, 3, 4. A leading 0xFF, or a repeated 2, triggers
            // receivedInvalidData.
            if (value[2] == predicatePacket || (value[2] == -1 && predicatePacket != 1)) {
                LogUtil.d(TAG, "get predicatePacket=" + predicatePacket);
                predicatePacket++;
                return value;
            } else {
                LogUtil.d(TAG, "predicatePacket=" + predicatePacket + " but get " + value[2]);
                mServerCallback.receivedInvalidData();
                return null;
            }
        }
        return null;
    }

    /**
     * 校验数据完成性:固定位 xor和sum校验
     */
    private boolean checkXorAndSum(byte[] valuee) {
        int deviceId = 0;
        // Reassembled layout: [0] magic 0x7E, [1] xor, [2-3] sum little-endian, [4] command, [5]
        // device id, [6-7] data length, [8 onward] data.
        if (((int) (valuee[0] & 0XFF)) != 0x7E) {
            LogUtil.e(TAG, "Magic Bytes inVaild");
            return false;
        }
        // Rejects a negative length (a stored value above 32767 read back as a short) or one that
        // would read past the 160-byte array, that is, more than 152 data bytes.
        if (packetDataLen < 0 || packetDataLen + 8 > valuee.length) {
            LogUtil.e(TAG, "packetDataLen inVaild: " + packetDataLen);
            return false;
        }

        int XOR;
        short Sumcheck;
        LogUtil.d(TAG, " Command Byte : " + (valuee[4] & 0XFF));
        LogUtil.d(TAG, " Fast Data Byte : " + (valuee[5] & 0XFF));
        LogUtil.d(TAG, " PayLoad Low eight Bit : " + (valuee[6] & 0XFF));
        LogUtil.d(TAG, " PayLoad Hight Hight eight : " + (valuee[7] & 0XFF));

        // The sum covers bytes 4-7 and every data byte, each taken unsigned, and wraps as a short
        // the same way the stored checksum does.
        Sumcheck = (short) (0);
        Sumcheck += (valuee[4] & 0xFF);
        Sumcheck += (valuee[5] & 0xFF);
        Sumcheck += (valuee[6] & 0xFF);
        Sumcheck += (valuee[7] & 0xFF);

        // XOR starts at the device id value 0 and covers bytes 2-7, so both checksum bytes are
        // included, plus all data. PrepareDataUtil builds its xor byte over these same bytes.
        XOR = (byte) deviceId;
        XOR ^= valuee[2];
        XOR ^= valuee[3];
        XOR ^= valuee[4];
        XOR ^= valuee[5];
        XOR ^= valuee[6];
        XOR ^= valuee[7];

        mValidDataPacket = new byte[packetDataLen];
        ByteBuffer mValidDataBuf = ByteBuffer.wrap(mValidDataPacket);
        for (short i = 0; i < packetDataLen; i++) {
            mValidDataBuf.put(valuee[(i + 8)]);
        }
        for (byte byteValue : mValidDataPacket) {
            Sumcheck += (byteValue & 0xFF);
            XOR ^= byteValue;
        }
        // The stored checksum is read little-endian from bytes 2-3.
        short Checksum = ByteBuffer.wrap(valuee, 2, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();

        LogUtil.d(TAG, "xor:" + XOR);
        LogUtil.d(TAG, "checkSum:" + Sumcheck);
        LogUtil.d(TAG, "data xor:" + valuee[1]);
        LogUtil.d(TAG, "data checkSum:" + Checksum);

        // XOR combines sign-extended bytes, so it stays a sign-extended byte value, and comparing
        // it as an int with valuee[1] also holds for values above 0x7F.
        return Sumcheck == Checksum && XOR == valuee[1];
    }

    /**
     * 收集有效数据结束后，必须清除中间变量。
     *
     */
    public void cleanPayloadBuf() {
        // Resets the expected sequence to 1 and the buffer position to 0. Old bytes remain in the
        // array until the next payloads overwrite them. Without this reset, the next message's
        // first packet (sequence 1) would fail checkHead.
        predicatePacket = 0x1;
        mOnceMultiplePackageByteBuffer.clear();
    }
}
