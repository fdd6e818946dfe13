/*
 * Builds SQL that writes an identity hash into room_master_table.
 */
package unnamed;

public class RoomMasterQueries {
    public static String buildInsertIdentityHashQuery(String identityHash) {
        // The row id is fixed, so each write targets the same row.
        return "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + identityHash + "')";
    }
}
