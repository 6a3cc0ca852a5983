/*
 * Encodes request bodies and decodes responses for the network channels using the frame format
 * below. computeData turns text into a frame, with optional gzip and then AES under a fresh random
 * iv. readNetStream and readFromNetStream read a whole stream, pass plain JSON through, and
 * otherwise hand the bytes to decode, which undoes the steps in reverse order. The AES key is
 * recomputed on each call from KEY_SEED and DataSafeUtil.code.
 */
package com.game.sdk.utils;

import com.game.sdk.domain.DesDeclaration;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密通道的报文编码（请求体与应答体相同）：
 * <pre>
 *   帧   = base64( flags(1 字节) | [iv(16 字节)] | 数据 )
 *   flags: bit0 = gzip 压缩, bit1 = 加密 (AES/CBC/PKCS5Padding, 带 iv)
 *   数据  = 加密( gzip( UTF-8 文本 ) )，按 flags 取舍
 * </pre>
 * 密钥由 DataSafeUtil.code 对应的密钥版本推出。
 */
public class Encrypt {

    private static final int FLAG_GZIP = 1;
    private static final int FLAG_CIPHER = 2;
    private static final int IV_LENGTH = 16;
    private static final String KEY_SEED = "game-sdk-wire-key-v";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 把请求文本编码成请求体。
     */
    public static byte[] computeData(String param, boolean compress, boolean encrypt) throws IOException, GeneralSecurityException {
        // Compression runs before encryption, because encrypted bytes would not compress; decode
        // undoes them in reverse.
        byte[] data = param.getBytes(StandardCharsets.UTF_8);
        int flags = 0;
        if (compress) {
            data = gzip(data);
            flags |= FLAG_GZIP;
        }
        // An empty iv when not encrypting lets the frame copy below work the same in both cases.
        byte[] iv = new byte[0];
        if (encrypt) {
            iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            data = cipher(Cipher.ENCRYPT_MODE, iv, data);
            flags |= FLAG_CIPHER;
        }
        // For example, 100 bytes of cipher text with an iv make 1 + 16 + 100 = 117 bytes before
        // Base64.
        byte[] frame = new byte[1 + iv.length + data.length];
        frame[0] = (byte) flags;
        System.arraycopy(iv, 0, frame, 1, iv.length);
        System.arraycopy(data, 0, frame, 1 + iv.length, data.length);
        return Base64.encodeBase64(frame);
    }

    /**
     * 读加密通道的应答。
     *
     * @param isEncoded true: 应答是编码后的帧，需要解码；false: 应答就是明文
     * @param readFlags true: 帧首字节是 flags，按它解码；false: 跳过首字节，按压缩+加密解码
     */
    public static String readNetStream(InputStream in, boolean isEncoded, boolean readFlags) throws IOException, GeneralSecurityException {
        byte[] body = readAll(in);
        // A body starting with { or [ is read as plain JSON even when isEncoded is true, so an
        // unencoded JSON reply still works.
        if (!isEncoded || isPlainJson(body)) {
            return new String(body, StandardCharsets.UTF_8);
        }
        return decode(body, readFlags);
    }

    /**
     * 读表单通道的应答：明文 JSON 原样返回，编码过的帧解码后返回。
     */
    public static String readFromNetStream(InputStream in) throws IOException, GeneralSecurityException {
        byte[] body = readAll(in);
        // Unlike readNetStream, plain text here is trimmed, and an empty body returns an empty
        // string.
        if (body.length == 0 || isPlainJson(body)) {
            return new String(body, StandardCharsets.UTF_8).trim();
        }
        return decode(body, true);
    }

    private static String decode(byte[] body, boolean readFlags) throws IOException, GeneralSecurityException {
        byte[] frame = Base64.decodeBase64(body);
        if (frame.length == 0) {
            return "";
        }
        // Without readFlags the first byte is still skipped through offset 1, and both gzip and
        // cipher are assumed.
        int flags = readFlags ? frame[0] : FLAG_GZIP | FLAG_CIPHER;
        int offset = 1;
        byte[] data;
        // The iv follows the flags byte only when the cipher bit is set; the frame must then hold
        // at least 17 bytes or the copy throws.
        if ((flags & FLAG_CIPHER) != 0) {
            byte[] iv = new byte[IV_LENGTH];
            System.arraycopy(frame, offset, iv, 0, IV_LENGTH);
            offset += IV_LENGTH;
            data = new byte[frame.length - offset];
            System.arraycopy(frame, offset, data, 0, data.length);
            data = cipher(Cipher.DECRYPT_MODE, iv, data);
        } else {
            data = new byte[frame.length - offset];
            System.arraycopy(frame, offset, data, 0, data.length);
        }
        if ((flags & FLAG_GZIP) != 0) {
            data = gunzip(data);
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    private static boolean isPlainJson(byte[] body) {
        // Leading spaces, tabs and line breaks are skipped; the first other byte decides, and an
        // empty or all-blank body is not JSON.
        for (byte b : body) {
            if (b == ' ' || b == '\n' || b == '\r' || b == '\t') {
                continue;
            }
            return b == '{' || b == '[';
        }
        return false;
    }

    private static byte[] cipher(int mode, byte[] iv, byte[] data) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((KEY_SEED + DataSafeUtil.code).getBytes(StandardCharsets.UTF_8));
        // Only the first 16 bytes of the SHA-256 digest are used, giving a 128-bit AES key.
        SecretKeySpec key = new SecretKeySpec(digest, 0, 16, "AES");
        Cipher cipher = Cipher.getInstance(DesDeclaration.ALGORITHM);
        cipher.init(mode, key, new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(data);
        // close, not just flush, writes the gzip trailer before the bytes are read out.
        gz.close();
        return out.toByteArray();
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            // Reads until the stream returns -1; finally closes it even when reading fails.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
