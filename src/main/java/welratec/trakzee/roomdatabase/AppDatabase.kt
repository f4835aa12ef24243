package welratec.trakzee.roomdatabase

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase
import app.database.ScreenLabel
import app.database.ScreenLabelDao
import app.entity.ViewModeState
import welratec.trakzee.models.Header
import welratec.trakzee.roomdatabase.language.LanguageItem

/**
 * The app's local database: the languages, the parking vehicles and geofences of the user, the
 * screen labels, and each report's view mode and columns.
 */
@Database(
    entities = [LanguageItem::class, ParkingItem::class, GeoFenceItem::class, ScreenLabel::class,
        ViewModeState::class, Header::class, apilog.ApiLogEntry::class, document.DocumentAttachment::class],
    version = 1, exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun languageDao(): LanguageDao
    abstract fun parkingDao(): ParkingDao
    abstract fun geoFenceDao(): GeoFenceDao
    abstract fun screenLabelDao(): ScreenLabelDao

    abstract val viewModeRepository: ViewModeDao

    /** The columns of each report, as the server last sent them. */
    abstract val reportService: ReportHeaderDao

    /** The calls made to the server, kept until uploaded. */
    abstract fun apiLogDao(): apilog.ApiLogDao

    /** The documents of objects that are not uploaded yet. */
    abstract fun documentDao(): DocumentDao

    companion object {
        private var instance: AppDatabase? = null
        private var owner: Context? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AppDatabase {
            val app = context.applicationContext
            if (owner !== app) {
                instance = Room.databaseBuilder(app, AppDatabase::class.java, "trakzee.db")
                    .fallbackToDestructiveMigration().build()
                owner = app
            }
            return instance!!
        }
    }
}

@Dao
interface LanguageDao {
    @Query("SELECT * FROM tbl_language ORDER BY name")
    fun getAllLanguages(): LiveData<List<LanguageItem>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(languages: List<LanguageItem>)
}

/** A vehicle of the user in parking mode. */
@Entity(tableName = "tbl_parking")
data class ParkingItem(@PrimaryKey var vehicleId: Int = 0, var vehicleNumber: String = "")

@Dao
interface ParkingDao {
    @Query("DELETE FROM tbl_parking")
    fun deleteAll()
}

/** A geofence of the user. */
@Entity(tableName = "tbl_geofence")
data class GeoFenceItem(@PrimaryKey var geofenceId: Int = 0, var name: String = "")

@Dao
interface GeoFenceDao {
    @Query("DELETE FROM tbl_geofence")
    fun deleteAll()
}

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

@Dao
interface DocumentDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(documents: List<document.DocumentAttachment>)
}
