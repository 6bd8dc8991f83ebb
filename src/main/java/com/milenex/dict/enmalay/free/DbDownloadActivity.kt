package com.milenex.dict.enmalay.free

import android.preference.PreferenceManager
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import download.DownloadListener
import download.DownloadResult

public class DbDownloadActivity : AppCompatActivity() {

    private class ForwardingBooleanCallback(
        private val delegate: (Boolean) -> Unit,
    ) : (Boolean) -> Unit {
        override fun invoke(value: Boolean) = onResult(value)
        private fun onResult(value: Boolean) {
            delegate(value)
        }
    }

    private object NoOpBooleanCallback : (Boolean) -> Unit {
        override fun invoke(value: Boolean) = onResult(value)
        private fun onResult(value: Boolean) {
            /* no-op */
        }
    }

    private class StartDownloadCallback(
        private val activity: DbDownloadActivity,
    ) : (Boolean) -> Unit {
        override fun invoke(value: Boolean) = onConfirmed(value)
        private fun onConfirmed(value: Boolean) {
            if (!value) return
            activity.startDownloadTask(
                activity.getDbDirectory(),
                ShowDownloadingAction(activity),
                ShowInstallReadyAction(activity),
                ShowDownloadFailedAction(activity),
            )
        }

        private class ShowDownloadingAction(
            private val activity: DbDownloadActivity,
        ) : () -> Unit {
            override fun invoke() = showDownloadingState()
            private fun showDownloadingState() {
                activity.taskId = null
                activity.statusDownloadingText.setText(activity.getString(R.string.downloading))
                activity.launchDownloadJobAccess(
                    DownloadDatabaseAction(activity),
                    OnDownloadFailureAction(activity),
                )
            }

            // Extracts the downloaded archive and stores the database location
            private class DownloadDatabaseAction(
                private val activity: DbDownloadActivity,
            ) : () -> Boolean {
                override fun invoke(): Boolean {
                    activity.progressState.unzip(
                        File("${activity.getDbDirectory()}/dict.db.zip"),
                        activity.getDbDirectory(),
                    )
                    val prefs = PreferenceManager.getDefaultSharedPreferences(activity.baseContext)
                    val editor = prefs.edit()
                    editor.putString("dbpath", activity.getDbDirectory())
                    editor.apply()
                    activity.appState.dbPath = activity.getDbDirectory()
                    return true
                }
            }

            private class OnDownloadFailureAction(
                private val activity: DbDownloadActivity,
            ) : (Boolean) -> Unit {
                override fun invoke(value: Boolean) = onResult(value)
                private fun onResult(value: Boolean) {
                    activity.onDatabaseInstalled()
                }
            }
        }

        private class ShowInstallReadyAction(
            private val activity: DbDownloadActivity,
        ) : () -> Unit {
            override fun invoke() = showInstallComplete()
            private fun showInstallComplete() {
                activity.progressBar.visibility = View.GONE
                activity.statusDownloadingText.text = activity.getString(R.string.install_completed)
                activity.installButton.setText(R.string.open_app)
                activity.taskId = null
            }
        }

        private class ShowDownloadFailedAction(
            private val activity: DbDownloadActivity,
        ) : () -> Unit {
            override fun invoke() = showDownloadFailed()
            private fun showDownloadFailed() {
                activity.progressBar.visibility = View.GONE
                activity.statusDownloadingText.text = activity.getString(R.string.failed)
                activity.installButton.setText(R.string.open_app)
                activity.taskId = null
            }
        }
    }

    private object NoOpBooleanHandler : (Boolean) -> Unit {
        override fun invoke(value: Boolean) = onResult(value)
        private fun onResult(value: Boolean) {
        }
    }

    private class DownloadResultListener(
        private val successCallback: () -> Unit,
        private val failureCallback: () -> Unit,
    ) : DownloadListener {
        override fun onSuccess() {
            successCallback()
        }

        override fun onFailure(result: DownloadResult) {
            failureCallback()
        }
    }

    private object NoOpBooleanAction : (Boolean) -> Unit {
        override fun invoke(value: Boolean) = onResult(value)
        private fun onResult(value: Boolean) {
        }
    }

    private object NoOpBooleanListener : (Boolean) -> Unit {
        override fun invoke(value: Boolean) = onResult(value)
        private fun onResult(value: Boolean) {
        }
    }
}
