/*
 * Builds the final video file of an m3u8 download by writing every ts piece that exists, in list
 * order, into the entity's file path. For AES-128 with a key path, each piece is decrypted with
 * AES-CBC using the downloaded key and a per-piece IV. Any read, write or decrypt failure returns
 * false and keeps the pieces. Only after a full write are all the piece files deleted.
 */
package com.ralrenia.cache.tools;

import com.arialyy.aria.core.download.M3U8Entity;
import com.arialyy.aria.core.processor.ITsMergeHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okio.BufferedSource;
import okio.Okio;

/**
 * m3u8 合并: joins the downloaded ts pieces, in order, into the task's file; AES-128 pieces are
 * decrypted with the downloaded key. Missing pieces are skipped (the option ignores failed ts).
 */
public class TsMergeHandler implements ITsMergeHandler {

    @Override
    public boolean merge(M3U8Entity entity, List<String> tsPath) {
        try {
            byte[] key = null;
            // Without a key, each piece is copied as it is, and this includes AES-128 pieces that
            // have no key path.
            if ("AES-128".equalsIgnoreCase(entity.getMethod()) && entity.getKeyPath() != null) {
                key = read(new File(entity.getKeyPath()));
            }
            // The output file is created or truncated, so a second merge replaces the earlier
            // result.
            try (OutputStream out = new FileOutputStream(entity.getFilePath())) {
                for (int i = 0; i < tsPath.size(); i++) {
                    File ts = new File(tsPath.get(i));
                    if (!ts.exists()) {
                        continue;
                    }
                    byte[] data = read(ts);
                    // The list position is the number used for the IV, so skipped pieces keep
                    // their numbering for those that follow.
                    out.write(key == null ? data : decrypt(data, key, iv(entity.getIv(), i)));
                }
            }
        } catch (IOException | GeneralSecurityException e) {
            e.printStackTrace();
            return false;
        }
        // Deletion runs only after every piece has been written; a failure returns before it.
        for (String path : tsPath) {
            new File(path).delete();
        }
        return true;
    }

    private static byte[] read(File file) throws IOException {
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return source.readByteArray();
        }
    }

    private static byte[] decrypt(byte[] data, byte[] key, byte[] iv) throws GeneralSecurityException {
        // doFinal also removes the PKCS5 padding, so each piece is written without it.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    /** The playlist's IV (hex), or else the piece's sequence number, as 16 big-endian bytes. */
    private static byte[] iv(String hex, int index) {
        BigInteger value = hex == null || hex.isEmpty() ? BigInteger.valueOf(index)
                : new BigInteger(hex.replaceFirst("^0[xX]", ""), 16);
        // The bytes are right-aligned in 16: "0x1A" gives 26, one byte, placed last. A 16-byte
        // value with its top bit set comes back as 17 bytes, and the extra sign byte is dropped.
        byte[] raw = value.toByteArray();
        byte[] iv = new byte[16];
        int n = Math.min(raw.length, 16);
        System.arraycopy(raw, raw.length - n, iv, 16 - n, n);
        return iv;
    }
}
