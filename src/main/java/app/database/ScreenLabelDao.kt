/*
 * Room data access for tbl_screen_label: it reads one screen's rows and can replace the whole
 * table with a new list inside one transaction.
 */
package app.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface ScreenLabelDao
{
    @Query("SELECT * FROM tbl_screen_label WHERE screenId =:screenId")
    suspend fun getLabels(screenId: Int): List<ScreenLabel>

    //affect on real database
    @Transaction
    suspend fun deleteInsertTransaction(list: ArrayList<ScreenLabel>) {
        // This clears the rows of every screen, not just one, so after the insert only the given
        // list remains.
        deleteAll()
        insertAll(list)
    }

    //affect on real database
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(list: ArrayList<ScreenLabel>)

    //affect on real database
    @Query("DELETE FROM tbl_screen_label")
    suspend fun deleteAll(): Int
}
