package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import top.drararen.blackbox.core.env.BEnvironment;

/**
 * Kind 1, under the vault's file lock: applies a Transform to each account whose user id is in
 * the set. Kind 3: copies a script into the same folder, relative to each picked instance's
 * storage, and answers the instances it failed for.
 */
public final class DispatchTask2 implements Task {
    public final Object first;
    public final Object second;
    public final Object third;
    public final byte kind;

    public DispatchTask2(Object first, Object second, Object third, byte kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final Object execute() {
        if (kind == 1) {
            AccountVault vault = (AccountVault) first;
            Set userIds = (Set) second;
            Transform mapper = (Transform) third;
            ArrayList<Account> list = vault.loadAccounts();
            for (int i = 0; i < list.size(); i++) {
                if (userIds.contains(list.get(i).userId)) list.set(i, (Account) mapper.apply(list.get(i)));
            }
            vault.saveAccounts(list);
            return AdbClient.KIND_SIX;
        }
        File file = (File) first;
        DataPathInfo folder = (DataPathInfo) second;
        List picked = (List) third;
        ArrayList failed = new ArrayList();
        for (Object item : picked) {
            int instance = ((Number) item).intValue();
            try {
                File dir = new File(BEnvironment.getExternalUserDir(instance), folder.path);
                dir.mkdirs();
                Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Throwable t) {
                failed.add(item);
            }
        }
        return failed;
    }
}
