package app.captain

import com.alleno.captain.AllenoMessagingService

class MessagingSyncJob(private val service: AllenoMessagingService) : Job {
    override suspend operator fun invoke() {
        // With force false, an unchanged token synced within 6h is skipped.
        SessionManager.tokenSyncer.syncFcmToken(service.applicationContext, false)
    }
}
