/*
 * Holds one select option's shown label and submitted value, tied to the order activity.
 */
package unnamed;

import com.ep.train.OrderCommitActivity;

public class PassengerOption {
    PassengerOption(OrderCommitActivity ctx){
        this.activity = ctx;
    }
    final OrderCommitActivity activity;
    public String label;
    public String value;
}
