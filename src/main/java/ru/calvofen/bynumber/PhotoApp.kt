package ru.calvofen.bynumber

import android.app.Application
import com.google.firebase.FirebaseApp
import com.onesignal.OneSignal
import com.yandex.mobile.ads.common.MobileAds
import ru.calvofen.bynumber.numbercolor.view.paint.DaoMaster
import ru.calvofen.bynumber.numbercolor.view.paint.GreenDaoUtils
import ru.calvofen.bynumber.numbercolor.view.paint.MyDevOpenHelper

/**
 * Sets up what the rest of the app reads before any screen starts.
 */
class PhotoApp : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        // Firebase comes first, since Crashlytics is used by the code below and everywhere else.
        FirebaseApp.initializeApp(this)
        // The base folder: saved old-format works go to its pic/ and shared temp files to its
        // MyColoring, the same base MainActivity uses for Apps.path.
        Apps.folderPath = FileUtils.getDataFolder(this, null).absolutePath
        GreenDaoUtils.dao = DaoMaster(MyDevOpenHelper(this, "paint.db").writableDb).newDefaultSession().drawWorkPropertyDao
        OneSignal.initWithContext(this)
        OneSignal.setAppId(getString(R.string.onesignal_app_id))
        MobileAds.initialize(this) {}
    }

    companion object {
        private lateinit var instance: PhotoApp

        fun getPhotoApp(): PhotoApp {
            return instance
        }

        fun getDataUtil(): DataUtil {
            return DataUtil(instance)
        }
    }
}
