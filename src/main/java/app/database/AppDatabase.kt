package app.database

import android.content.Context
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase
import app.entity.ViewModeState
import welratec.trakzee.models.Header

/** What the app keeps on the device: screen labels, each report's view mode and its columns. */
@Database(entities = [ScreenLabel::class, ViewModeState::class, Header::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun screenLabelDao(): ScreenLabelDao

    abstract val viewModeRepository: ViewModeDao

    /** The columns of each report, as the server last sent them. */
    abstract val reportService: ReportHeaderDao

    @Dao
    interface ViewModeDao {
        @Query("SELECT * FROM tbl_view_mode WHERE reportId = :id")
        fun getById(id: Int): ViewModeState?

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun save(state: ViewModeState)
    }

    @Dao
    interface ReportHeaderDao {
        @Query("SELECT * FROM tbl_report_header WHERE reportId = :reportId")
        fun fetchData(reportId: Int): List<Header>

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun save(headers: List<Header>)
    }

    companion object {
        private var instance: AppDatabase? = null
        private var owner: Context? = null

        /** The database of this application (a new application, as in each test, opens its own). */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AppDatabase {
            val app = context.applicationContext
            if (instance == null || owner !== app) {
                instance = Room.databaseBuilder(app, AppDatabase::class.java, "app.db").build()
                owner = app
            }
            return instance!!
        }
    }
}
