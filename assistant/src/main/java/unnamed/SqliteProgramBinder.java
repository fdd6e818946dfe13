/*
 * Adapts ValueWriter calls onto an SQLiteProgram, binding each value at the given index, where
 * SQLite bind indexes start at 1.
 */
package unnamed;

import android.database.sqlite.SQLiteProgram;

public class SqliteProgramBinder implements ValueWriter {
   public final SQLiteProgram statement;

   public SqliteProgramBinder(SQLiteProgram statement) {
      this.statement = statement;
   }

   @Override
   public void writeNull(int index) {
      this.statement.bindNull(index);
   }

   @Override
   public void writeBytes(int index, byte[] value) {
      this.statement.bindBlob(index, value);
   }

   @Override
   public void writeString(int index, String value) {
      this.statement.bindString(index, value);
   }

   @Override
   public void writeDouble(int index, double value) {
      this.statement.bindDouble(index, value);
   }

   @Override
   public void writeLong(int index, long value) {
      this.statement.bindLong(index, value);
   }

   @Override
   public void close() {
      // Closing releases the statement, so no write may follow on this binder.
      this.statement.close();
   }
}
