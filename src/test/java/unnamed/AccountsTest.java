package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Test
    public void accountIsSavedAssignedAndRemoved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AccountVault vault = new AccountVault(context);
        Account one = vault.addOrUpdate(new UserRecord(1001, "StandinOne", "Standin_One"), "cookie-one");
        Account two = vault.addOrUpdate(new UserRecord(1002, "StandinTwo", "Standin_Two"), "cookie-two");

        // The cookie is kept encrypted and comes back with decrypt.
        String stored = new String(Files.readAllBytes(vault.file.toPath()), StandardCharsets.UTF_8);
        assertFalse(stored.contains("cookie-one"));
        assertEquals("cookie-one", vault.decrypt(vault.loadAccounts().get(0)));

        vault.withFileLock(new ItemUpdater(vault, one.userId, 2));
        assertEquals("StandinOne", vault.findByInstance(2).username);
        // Giving instance 2 to the other account frees it from the first.
        vault.withFileLock(new ItemUpdater(vault, two.userId, 2));
        assertEquals("StandinTwo", vault.findByInstance(2).username);
        assertEquals(-1, vault.loadAccounts().get(0).slot);

        vault.withFileLock(new DeleteAccountTask(vault, two.id));
        assertNull(vault.findByInstance(2));
        assertEquals(1, vault.loadAccounts().size());
    }

    @Test
    public void assignToFreeInstancesSkipsTakenOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AccountVault vault = new AccountVault(context);
        Account a = vault.addOrUpdate(new UserRecord(1, "a", "a"), "c1");
        vault.addOrUpdate(new UserRecord(2, "b", "b"), "c2");
        vault.addOrUpdate(new UserRecord(3, "c", "c"), "c3");
        vault.withFileLock(new InstanceUpdate(vault, a.id, 0));

        List made = (List) vault.withFileLock(new ActionTask2(vault, Arrays.asList(0, 1), (byte) 0));
        assertEquals(1, made.size());
        assertEquals("b", ((Account) ((Pair) made.get(0)).first).username);
        assertEquals(1, ((Pair) made.get(0)).second);
        assertEquals(-1, vault.loadAccounts().get(2).slot);
    }

    @Test
    public void signedOutCheckFlagsTheAccount() throws Exception {
        AccountVault vault = new AccountVault(RuntimeEnvironment.getApplication());
        Account a = vault.addOrUpdate(new UserRecord(5, "e", "e"), "c5");
        vault.withFileLock(new AccountUpdate(vault, a.id, new UserPatch(null, (byte) 1)));
        Account flagged = vault.loadAccounts().get(0);
        assertTrue(flagged.flagged);
        assertEquals("e", flagged.username);
        assertEquals("c5", vault.decrypt(flagged));
    }
}
