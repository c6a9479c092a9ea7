/*
 * Callbacks the billing manager uses to pass price strings and purchase results back to its owner.
 */
package selling;

public interface ISelling {
    public void  Refund (String result );
    public void  itemBuyed (String result );
    public void  subscribed (String result );
    public void  noAdsBuyed (boolean  result );
    public void  setPrices(String result );
    public void  subscribeBuyed(String result );
}
