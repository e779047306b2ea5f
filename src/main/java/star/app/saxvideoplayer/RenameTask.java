/*
 * Carries the new name and the listener, and when run starts another thread for RenameWorker.
 */
package star.app.saxvideoplayer;

class RenameTask implements Runnable {
    final String newName;
    final RenameClickListener clickListener;

    RenameTask(RenameClickListener clickListener, String newName) {
        this.clickListener = clickListener;
        this.newName = newName;
    }

    @Override
    public void run() {
        new Thread(new RenameWorker(this)).start();
    }
}
