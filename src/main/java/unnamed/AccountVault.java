package unnamed;

import android.content.Context;
import android.util.Base64;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stored accounts: accounts.json in the app's files, changed under a file lock. Cookies are
 * kept AES-GCM encrypted with a key of this install (no-backup files), as Base64 of iv + data.
 */
public final class AccountVault {
    public static final Object LOCK = new Object();

    public final Context context;
    public final File file;
    public final File lockFile;
    public final File keyFile;

    public AccountVault(Context context) {
        this.context = context.getApplicationContext();
        this.file = new File(this.context.getFilesDir(), "accounts.json");
        this.lockFile = new File(this.context.getFilesDir(), "accounts.lock");
        this.keyFile = new File(this.context.getNoBackupFilesDir(), "accounts.key");
    }

    /** An unreadable or missing file gives an empty list. */
    public final ArrayList<Account> loadAccounts() {
        ArrayList<Account> out = new ArrayList<>();
        if (!file.isFile()) return out;
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) out.add(Account.fromJson(array.getJSONObject(i)));
        } catch (Exception ignored) {
        }
        return out;
    }

    /** Writes a temp file, then renames it over accounts.json. */
    public final void saveAccounts(List accounts) {
        try {
            JSONArray array = new JSONArray();
            for (Object a : accounts) array.put(((Account) a).toJson());
            File tmp = new File(file.getPath() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(array.toString().getBytes(StandardCharsets.UTF_8));
                out.getFD().sync();
            }
            if (!tmp.renameTo(file)) throw new IllegalStateException("rename failed");
        } catch (Exception e) {
            throw new IllegalStateException("Could not save accounts", e);
        }
    }

    /** Runs the task while holding this process's lock and the accounts file lock; returns its result. */
    public final Object withFileLock(Task task) {
        synchronized (LOCK) {
            try (RandomAccessFile raf = new RandomAccessFile(lockFile, "rw");
                 FileChannel channel = raf.getChannel();
                 FileLock ignored = channel.lock()) {
                return task.execute();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the task under the file lock; it is done when this returns. */
    public final void submit(Task task) {
        withFileLock(task);
    }

    /** The account that signs into the given instance, or null. */
    public final Account findByInstance(int instance) {
        for (Account a : loadAccounts()) {
            if (a.slot == instance) return a;
        }
        return null;
    }

    public final Account getAccount(int instance) {
        return findByInstance(instance);
    }

    public final String encrypt(String cookie) throws Exception {
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"), new GCMParameterSpec(128, iv));
        byte[] data = cipher.doFinal(cookie.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + data.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(data, 0, out, iv.length, data.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** Throws when the cookie cannot be decrypted (other install, damaged data). */
    public final String decrypt(Account account) throws Exception {
        byte[] all = Base64.decode(account.cookie, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(), "AES"), new GCMParameterSpec(128, all, 0, 12));
        return new String(cipher.doFinal(all, 12, all.length - 12), StandardCharsets.UTF_8);
    }

    /** The install's 256-bit key, made on first use. */
    public final byte[] key() throws Exception {
        synchronized (LOCK) {
            if (keyFile.isFile() && keyFile.length() == 32) return Files.readAllBytes(keyFile.toPath());
            byte[] key = new byte[32];
            new SecureRandom().nextBytes(key);
            keyFile.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(keyFile)) {
                out.write(key);
            }
            return key;
        }
    }

    /**
     * Adds the signed-in user, or updates the stored account of the same user id with the new
     * cookie and names. Returns the stored account.
     */
    public final Account addOrUpdate(UserRecord user, String cookie) throws Exception {
        String sealed = encrypt(cookie);
        return (Account) withFileLock(() -> {
            ArrayList<Account> list = loadAccounts();
            long nextId = 1;
            for (int i = 0; i < list.size(); i++) {
                Account a = list.get(i);
                nextId = Math.max(nextId, a.id + 1);
                if (a.userId == user.id) {
                    Account updated = Account.copy(a, user.name, user.displayName, sealed, user.id, false, null, 0, null, 896);
                    list.set(i, updated);
                    saveAccounts(list);
                    return updated;
                }
            }
            Account added = new Account(nextId, user.name, user.displayName, sealed, user.id, false, System.currentTimeMillis(), null, -1, null);
            list.add(added);
            saveAccounts(list);
            return added;
        });
    }
}
