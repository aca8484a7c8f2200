/*
 * Loads the channel text once per process from the installed APK file. init opens the package path
 * read-only and hands it to readChannelInfo, which walks from the ZIP end of central directory to
 * the signing block and returns the value of the pair with CHANNEL_BLOCK_ID. The result is kept in
 * channelInfo, which stays null when no pair is found.
 */
package fusion.mj.communal.walle;

import android.content.Context;

import fusion.mj.communal.utils.various.FLogger;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads, once, the channel info a packer wrote into the APK Signing Block (ID 0x71777777, JSON
 * text such as {"channel":"..."}) and keeps it.
 */
public class WalleChannelCache {

    private static final String TAG = "WalleChannelCache";
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String SIG_BLOCK_MAGIC = "APK Sig Block 42";
    /**
     * Null until init finds a channel pair, and stays null when the block or the pair is absent.
     */
    private static String channelInfo;
    private static boolean loaded;

    public static synchronized void init(Context context) {
        if (loaded) {
            return;
        }
        // Set before the read, so a throw or a missing block still counts as loaded; later calls
        // return at once and never retry.
        loaded = true;
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            channelInfo = readChannelInfo(apk);
        } catch (Exception e) {
            FLogger.e(TAG, "no channel info in apk: " + e);
        }
        FLogger.d(TAG, "channel info: " + channelInfo);
    }

    private static ByteBuffer read(RandomAccessFile file, long pos, int len) throws IOException {
        byte[] bytes = new byte[len];
        file.seek(pos);
        file.readFully(bytes);
        // Every multi-byte field in the ZIP records and the signing block is little-endian, so the
        // buffer is ordered for getInt and getLong.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Finds the end of central directory, then the signing block just before the central
     * directory, then the channel pair in it; null when there is none.
     */
    private static String readChannelInfo(RandomAccessFile apk) throws IOException {
        long length = apk.length();
        long eocd = -1;
        // The EOCD record is at least 22 bytes and may be followed by a comment of up to 0xffff
        // bytes, so the scan runs backwards from length - 22 over at most 65536 positions; for a
        // 100-byte file the lower bound is clamped to 0 and it checks 78 down to 0.
        for (long pos = length - 22; pos >= Math.max(0, length - 22 - 0xffff); pos--) {
            if (read(apk, pos, 4).getInt() == 0x06054b50) {
                eocd = pos;
                break;
            }
        }
        if (eocd < 0) {
            return null;
        }
        // Offset 16 of the EOCD holds the central directory start as an unsigned 32-bit value; the
        // mask keeps offsets above 2 GiB positive.
        long centralDir = read(apk, eocd + 16, 4).getInt() & 0xffffffffL;
        // A signing block needs at least its 8-byte leading size plus the 24-byte footer, 32
        // bytes, before the central directory.
        if (centralDir < 32) {
            return null;
        }
        ByteBuffer footer = read(apk, centralDir - 24, 24);
        long blockSize = footer.getLong();
        byte[] magic = new byte[16];
        footer.get(magic);
        // blockSize counts everything after the leading 8-byte size field, so the block starts at
        // centralDir - blockSize - 8; the upper bound keeps that start at or after 0.
        if (!SIG_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))
                || blockSize < 24 || blockSize > centralDir - 8) {
            return null;
        }
        // Pairs begin right after the leading size field and end where the footer starts. Example:
        // centralDir 1000 and blockSize 100 put the block at 892 and the pairs from 900 up to 976.
        long pos = centralDir - blockSize;
        long end = centralDir - 24;
        while (pos + 12 <= end) {
            ByteBuffer head = read(apk, pos, 12);
            long pairLength = head.getLong();
            int id = head.getInt();
            // Each pair holds an 8-byte length, then a 4-byte id and the value; the length covers
            // id plus value, so it is at least 4 and must not run past the footer. Example: length
            // 20 at 900 gives a 16-byte value and the next pair at 928.
            if (pairLength < 4 || pos + 8 + pairLength > end) {
                return null;
            }
            if (id == CHANNEL_BLOCK_ID) {
                byte[] value = new byte[(int) (pairLength - 4)];
                read(apk, pos + 12, value.length).get(value);
                return new String(value, StandardCharsets.UTF_8);
            }
            pos += 8 + pairLength;
        }
        return null;
    }
}
