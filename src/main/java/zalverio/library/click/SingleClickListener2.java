/*
 * Fires onSingleClick at once when a different view is tapped, but drops repeat taps on the same
 * view that come within 500 ms of the last accepted click.
 */
package zalverio.library.click;

import android.view.View;

public abstract class SingleClickListener2 implements View.OnClickListener {
  private long lastClickTime = 0;
  private int  lastViewId    = 0;

  @Override public final void onClick(View v) {
    long now = System.currentTimeMillis();
    int id = v.getId();
    if (lastViewId != id){
      //不同id的view 会马上响应亊件, 然后重新计时
      lastViewId = id;
      doClickPerform(v, now);
    } else if (now - lastClickTime > 500){
      //同一个view 则要到下一个500毫秒段以后才能处理, 频繁点击
      doClickPerform(v, now);
    }
  }

  private void doClickPerform(View v, long now){
    lastClickTime = now;
    onSingleClick(v);
  }
  public abstract void onSingleClick(View v);
}
