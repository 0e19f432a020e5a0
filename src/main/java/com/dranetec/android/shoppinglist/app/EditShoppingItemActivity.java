/*
 * Edits one item of a shopping list, or creates new items when no item is passed in. onCreate
 * reads the list, the optional item and an optional list of item ids from the intent, then trims
 * the ids so only those after the current item remain. Saving writes through ShoppingRepository.
 * Save-and-next either clears the form for another new item or loads the item for the next id, and
 * hides its own button once nothing follows. Leaving by back, Up or cancel first compares the
 * fields with the item and asks for confirmation if they differ.
 */
package com.dranetec.android.shoppinglist.app;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dranetec.android.shoppinglist.R;
import com.dranetec.android.shoppinglist.dao.ShoppingRepository;
import com.dranetec.android.shoppinglist.databinding.EditShoppingItemActivityBinding;
import com.dranetec.android.shoppinglist.entity.ShoppingItem;
import com.dranetec.android.shoppinglist.entity.ShoppingList;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

public final class EditShoppingItemActivity extends BaseActivity {
    /**
     * The list that owns the items; its id is given to items created here. It is set only from the
     * intent in onCreate.
     */
    private ShoppingList shoppingList;
    private ShoppingItem shoppingItem;
    /**
     * Ids of items still to edit after the current one; saveItemAndNext takes them from the front.
     */
    private List<Integer> itemIds;
    private final Lazy<EditShoppingItemActivityBinding> binding;

    public EditShoppingItemActivity() {
        // The layout is inflated on first access to the binding
        this.binding = LazyKt.lazy(() -> DataBindingUtil.<EditShoppingItemActivityBinding>setContentView(this, R.layout.activity_edit_shopping_item));
    }

    /**
     * A null value empties its field, so no text of an earlier item is left in the form.
     */
    private final void fillFields(final String name, final String amount, final String memo) {
        this.getBinding().name.setText(name);
        this.getBinding().amount.setText(amount);
        this.getBinding().memo.setText(memo);
    }

    private final EditShoppingItemActivityBinding getBinding() {
        return this.binding.getValue();
    }

    private final boolean isNewItem() {
        return this.shoppingItem == null;
    }

    /**
     * True only while an existing item is being edited and at least one id is left.
     */
    private final boolean hasRemainingIds() {
        return this.shoppingItem != null && this.itemIds != null && this.itemIds.size() > 0;
    }

    private final void focusName() {
        final EditText name = this.getBinding().name;
        name.requestFocus();
        // Puts the cursor at the end of any text already in the field.
        name.setSelection(name.getText().length());
    }

    private final void clearFields() {
        this.fillFields("", "", "");
    }

    private final void populateFields() {
        if (this.shoppingItem == null) {
            return;
        }
        this.fillFields(this.shoppingItem.getName(), this.shoppingItem.getAmount(), this.shoppingItem.getMemo());
    }

    // Hides the "save and next" button when there is no further item to edit
    private final void setupButtons() {
        final LinearLayout buttons = this.getBinding().buttonsLayout;
        buttons.setWeightSum(2.0f);
        final AppCompatButton saveAndNext = this.getBinding().saveAndNextButton;
        // GONE rather than INVISIBLE, so the hidden button takes no space in the row.
        saveAndNext.setVisibility(View.GONE);
    }

    private final boolean saveItem() {
        final EditText name = this.getBinding().name;
        final String string = name.getText().toString();
        final EditText amount = this.getBinding().amount;
        final String string2 = amount.getText().toString();
        final EditText memo = this.getBinding().memo;
        final String string3 = memo.getText().toString();
        // Set when a required field is empty; only the name is checked, so amount and memo may be
        // left blank.
        boolean b = false;
        if (TextUtils.isEmpty(string)) {
            this.getBinding().nameLayout.setError(this.getString(R.string.msg_error_required));
            b = true;
        }
        else {
            this.getBinding().nameLayout.setErrorEnabled(false);
        }
        if (b) {
            return false;
        }
        // A new item gets the list id, while an existing one keeps its own and is updated in
        // place.
        final ShoppingItem shoppingItem = this.isNewItem() ? new ShoppingItem() : this.shoppingItem;
        shoppingItem.setName(string);
        shoppingItem.setAmount(string2);
        shoppingItem.setMemo(string3);
        if (this.isNewItem()) {
            shoppingItem.setShoppingListId(this.shoppingList.getId());
        }
        new ShoppingRepository(this).saveItem(shoppingItem);
        return true;
    }

    private final boolean hasNextItem() {
        // A new item always has a next step, because save-and-next just clears the form for
        // another new item.
        return this.isNewItem() || this.hasRemainingIds();
    }

    public final void checkChangeAndFinish(final View v) {
        final EditText name = this.getBinding().name;
        final String string = name.getText().toString();
        final EditText amount = this.getBinding().amount;
        final String string2 = amount.getText().toString();
        final EditText memo = this.getBinding().memo;
        final String string3 = memo.getText().toString();
        boolean changed;
        // For a new item, any non-empty field counts as a change; for an existing item, each field
        // is compared with its stored value.
        if (this.isNewItem()) {
            changed = (!TextUtils.isEmpty(string) || !TextUtils.isEmpty(string2) || !TextUtils.isEmpty(string3));
        }
        else {
            if (TextUtils.equals(this.shoppingItem.getName(), string)) {
                if (TextUtils.equals(this.shoppingItem.getAmount(), string2)) {
                    if (TextUtils.equals(this.shoppingItem.getMemo(), string3)) {
                        changed = false;
                    }
                    else {
                        changed = true;
                    }
                }
                else {
                    changed = true;
                }
            }
            else {
                changed = true;
            }
        }
        if (changed) {
            // finish runs only if the positive button is pressed; cancel leaves the form open.
            this.showConfirm(R.string.msg_confirm_discarding_changes, (dialog, action) -> {
                finish();
                return Unit.INSTANCE;
            });
        }
        else {
            this.finish();
        }
    }

    @Override
    protected boolean shouldAnimate() {
        // Turns off the base cover transitions, since this screen uses fades in onCreate and
        // finish instead.
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.transition_fade_in, R.anim.transition_fade_out);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same unsaved-changes check as the Up button.
        this.checkChangeAndFinish(null);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getBinding().setActivity(this);
        // setStatusBarColor exists only from Lollipop on.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            this.getWindow().setStatusBarColor(this.getResources().getColor(android.R.color.transparent));
        }
        this.overridePendingTransition(R.anim.transition_fade_in, R.anim.transition_fade_out);
        final Intent intent = this.getIntent();
        // Without a list there is nothing to attach items to, so the screen closes at once; the
        // return stops the rest of setup.
        if (intent == null || !intent.hasExtra("shopping_list")) {
            this.finish();
            return;
        }
        this.shoppingList = intent.getParcelableExtra("shopping_list");
        if (intent.hasExtra("shopping_item")) {
            this.shoppingItem = intent.getParcelableExtra("shopping_item");
            this.populateFields();
        }
        if (intent.hasExtra("EXTRA_SHOPPING_ITEM_IDS")) {
            this.itemIds = intent.getIntegerArrayListExtra("EXTRA_SHOPPING_ITEM_IDS");
            // Drop ids up to and including the one of the item being edited
            while (true) {
                // Example: ids [3, 5, 8] while item 5 is being edited removes 3 and 5 and leaves
                // [8]; if the item's id is not in the list, the list ends up empty.
                if (this.itemIds.size() <= 0) {
                    break;
                }
                final int intValue = this.itemIds.remove(0);
                if (intValue == this.shoppingItem.getId()) {
                    break;
                }
            }
        }
        // Checked after the ids are trimmed, so editing the last item in the list hides
        // save-and-next from the start.
        if (!this.hasNextItem()) {
            this.setupButtons();
        }
        this.focusName();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menu) {
        if (menu.getItemId() == android.R.id.home) {
            this.checkChangeAndFinish(null);
            return true;
        }
        return false;
    }

    public final void saveItemAndFinish(final View v) {
        if (this.saveItem()) {
            this.finish();
        }
    }

    public final void saveItemAndNext(final View v) {
        if (!this.saveItem()) {
            return;
        }
        if (this.isNewItem()) {
            this.clearFields();
        }
        else {
            final ShoppingRepository shoppingRepository = new ShoppingRepository(this);
            // Takes the next id off the front, so each press moves one item forward; the button is
            // hidden once no id remains.
            this.shoppingItem = shoppingRepository.getItem(this.itemIds.remove(0));
            this.populateFields();
        }
        this.focusName();
        // Checked again after loading, so taking the last id hides the button while that item is
        // edited.
        if (!this.hasNextItem()) {
            this.setupButtons();
        }
    }
}
