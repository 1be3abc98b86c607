/*
 * Adds the entitytype carried by an AddEntitytypeTask to the world on the UI thread, then
 * refreshes the whole entitytype section so the new row appears.
 */
package be.fennoza.instinct;

class AddEntitytypeUiTask implements Runnable {

    final AddEntitytypeTask owner;


    AddEntitytypeUiTask(AddEntitytypeTask owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        // The world is changed here, so the activity is marked unsaved below.
        owner.activity.world.addEntitytype(owner.type, owner.type.getMinUses() == -2);
        owner.activity.entitytypeSection.refresh();
        owner.activity.saved = false;
    }

}
