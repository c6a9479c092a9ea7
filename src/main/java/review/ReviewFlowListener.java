package review;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Receives the end of the in-app review flow and keeps a reference to its manager.
 */
class ReviewFlowListener implements OnCompleteListener<Void> {
    final RateManager rateManager;

    ReviewFlowListener(RateManager rateManager){
        this.rateManager = rateManager;
    }

    // Nothing is done once the review flow ends
    @Override
    public void onComplete(Task<Void> task) {
    }
}
