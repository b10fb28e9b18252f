/*
 * Converts transfer messages to and from the Data envelope carried over the link. toData looks up
 * the code for a message's class, serializes the message to JSON, and wraps the code and that JSON
 * text in a second JSON object stored as the extra data of a MessageData. parse reverses this and
 * returns the content only when the stored code maps to the requested class. The code tables are
 * built once from Mapping when the class loads.
 */
package com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data;

import com.google.gson.annotations.SerializedName;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.watch.transfer.data.Data;
import com.brirevan.watch.transfer.data.MessageData;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MessageFactory {
    private static final String TAG = "Message";

    private static final Map<Integer, Class<?>> codeToClass;
    private static final Map<Class<?>, Integer> classToCode;

    static {
        codeToClass = new HashMap<>();
        classToCode = new HashMap<>();

        for (Mapping mapping : Mapping.values()) {
            // A repeated code or class in Mapping throws while the class initializes, so both
            // tables stay one-to-one and each code decodes to exactly one class.
            if (codeToClass.put(mapping.code, mapping.clz) != null) {
                throw new RuntimeException("Duplicate code: " + mapping.code);
            }

            if (classToCode.put(mapping.clz, mapping.code) != null) {
                throw new RuntimeException("Duplicate class: " + mapping.clz);
            }
        }
    }

    /**
     * 将消息对象按其类型编码封装成 MessageData。
     * @param msg 消息对象
     * @return 封装后的数据
     */
    public static Data toData(Object msg) {
        Class<?> clz = msg.getClass();
        // The lookup is by exact runtime class, so a subclass of a mapped message is rejected as
        // unknown.
        Integer code = classToCode.get(clz);
        if (code == null) {
            throw new RuntimeException("Unknown message: " + clz);
        }

        String content = JSONUtil.toJSON(msg);
        if (content == null) {
            throw new RuntimeException("Empty message: " + msg);
        }

        // The envelope carries the message's JSON as a text field next to its code, so parse must
        // decode the content a second time.
        String json = JSONUtil.toJSON(new MessageFactory(code, content));
        MessageData message = new MessageData();
        message.setExtraData(json);

        return message;
    }

    public static<T> T parse(Data message, Class<T> clz) {
        MessageFactory factory = JSONUtil.fromJSON(
                message.getExtraData(), MessageFactory.class
        );
        Integer code = factory.getCode();

        if (code == null) {
            LogUtil.w(TAG, "Not a valid message");
            return null;
        }

        // Example: parsing a code-2 envelope as FileInfoDataMsg finds FileCheckResultMessage for
        // code 2, so it logs and returns null instead of misreading the content.
        if (!clz.equals(codeToClass.get(code))) {
            LogUtil.w(TAG, String.format(Locale.ROOT, "Expect: %s but was %d",
                    clz.toString(), code));
            return null;
        }

        return JSONUtil.fromJSON(factory.getContent(), clz);
    }

    @SerializedName("code")
    private final Integer code;

    @SerializedName("content")
    private final String content;

    private MessageFactory(Integer code, String content) {
        this.code = code;
        this.content = content;
    }

    public final Integer getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }


    /**
     * Codes 1 to 3 line up with the FileServerConstant.MsgType values; a new message type needs an
     * entry here with an unused code and class.
     */
    enum Mapping {
        FILE_INFO_DATA_REQUEST(1, FileInfoDataMsg.class),
        FILE_INFO_DATA_RESPONSE(2, FileCheckResultMessage.class),
        FILE_DATA_RESPONSE(3, FileReceiveResultMessage.class);

        private final int code;
        private final Class<?> clz;

        Mapping(int code, Class<?> cls) {
            this.code = code;
            this.clz = cls;
        }

    }

}
