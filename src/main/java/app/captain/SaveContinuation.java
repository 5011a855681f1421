package app.captain;

public final class SaveContinuation extends p2.c_2 {
 public int label;
 public final DashboardFragment owner;
 public DashboardFragment pres;
 public Object track;

 public SaveContinuation(DashboardFragment dashboardFragment, p2.c_2 continuation) {
  super(continuation);
  this.owner = dashboardFragment;
 }

 @Override
 public final Object k(Object obj) {
  this.track = obj;
  this.label |= 0x80000000;
  // The loop's own return value is ignored; the caller always sees a suspension.
  DashboardFragment.pollLoop(this.owner, this);
  return o2.a_2.COROUTINE_SUSPENDED;
 }
}
