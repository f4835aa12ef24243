/*
 * Shows the sensor port specifications of an object being added or edited, and lets the user tick
 * a specification and pick which port it is connected to. Two streams from the activity-scoped
 * view model feed it: the full list of specifications, and the object whose saved port choices are
 * merged into that list. Tapping a row opens a single-choice dialog of that row's ports, and the
 * choice is written to the row, to a table of specification-to-port ids and to the object's port
 * list. Unticking a row clears its choice and unchecks or drops the matching object entries.
 */
package app.addobject;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.list.BaseBindingFragment;
import app.list.SingleChoiceDialog;

import app.binding.FragmentObjectSensorBinding;

import app.reminder.AddEditObjectViewModel;

import com.marutigpsindia.marutigpstrack.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Objects;

import kotlin.Unit;

import listener.SingleChoiceListener;

import ui.adapters.PortSpecificationAdapter;

import welratec.trakzee.models.AddEditObjectItem;
import welratec.trakzee.models.PortSpecificationItem;
import welratec.trakzee.models.SpinnerItem;

public final class ObjectSensorFragment extends BaseBindingFragment<FragmentObjectSensorBinding> {
    private ArrayList<PortSpecificationItem> alPortSpecificationItem;
    private PortSpecificationAdapter adapter;
    private ArrayList<AddEditObjectItem.PortSpecification> alAddEditObjectPortSpecification;
    private AddEditObjectItem addEditObjectItem;
    /**
     * Adapter position of the row whose dialog was opened last; the dialog callback reads it to
     * know which row to update.
     */
    private int mPosition;
    private SingleChoiceDialog mSingleChoiceDialog;
    /**
     * Maps a model port specification id to its chosen port allocation id; it is handed to the
     * dialog and kept in step on merge, selection and untick.
     */
    private Hashtable<Integer, Integer> mPortCheckedHashtable;

    public ObjectSensorFragment() {
        super(BindingInflater.INSTANCE);
    }

    @Override
    protected String getScreenName() {
        return "object_sensor";
    }

    @Override
    protected void onViewReady(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        // Runs first so the lists, the table and the adapter exist before either observer can
        // fire.
        initViews();
        AddEditObjectViewModel addEditObjectViewModel =
                new ViewModelProvider(requireActivity()).get(AddEditObjectViewModel.class);
        addEditObjectViewModel.getPortSpecifications().observe(getViewLifecycleOwner(), alPortSpecificationsItem -> {
            alPortSpecificationItem = Objects.requireNonNull(alPortSpecificationsItem);
        });
        addEditObjectViewModel.getAddEditObject().observe(getViewLifecycleOwner(), addEditObject -> {
            addEditObjectItem = Objects.requireNonNull(addEditObject);
            // Rows are only matched if the specification list has already arrived; with an empty
            // list the inner loop does nothing. Ids are strings on rows and ints on the object, so
            // each comparison parses the row id, and a non-numeric id throws
            // NumberFormatException.
            for (AddEditObjectItem.PortSpecification portSpecification : addEditObjectItem.getAlPortSpecification()) {
                Iterator iterator = alPortSpecificationItem.iterator();
                while (iterator.hasNext()) {
                    PortSpecificationItem listItem = (PortSpecificationItem) iterator.next();
                    if (portSpecification.getModelPortSpecificationId()
                            == Integer.parseInt(listItem.getModelPortSpecificationId())) {
                        // A saved but unchecked specification leaves its row unclickable and has
                        // its port name blanked before it is copied into the row's selection.
                        listItem.setClickable(portSpecification.isChecked());
                        if (!portSpecification.isChecked()){
                            portSpecification.setPortName("");
                        }
                        PortSpecificationItem.PortAllocationDataEntity portAllocationDataEntity =
                                new PortSpecificationItem.PortAllocationDataEntity(String.valueOf(portSpecification.getPortAllocationId()),
                                        portSpecification.getPortName());
                        listItem.setSelectedPortAllocationDataEntity(portAllocationDataEntity);
                        // The table gets an entry for every matched specification, checked or not.
                        mPortCheckedHashtable.put(Integer.parseInt(listItem.getModelPortSpecificationId()),
                                portSpecification.getPortAllocationId());
                    }
                }
            }
            alAddEditObjectPortSpecification = addEditObject.getAlPortSpecification();
            // The listeners below edit this list, which is reassigned each time a new object value
            // arrives.
            adapter.setItems(alPortSpecificationItem);
        });
    }

    private void initViews() {
        mSingleChoiceDialog = new SingleChoiceDialog(requireActivity(), R.style.FullScreenDialogFilter);
        alPortSpecificationItem = new ArrayList<>();
        alAddEditObjectPortSpecification = new ArrayList<>();
        mPortCheckedHashtable = new Hashtable<>();
        adapter = new PortSpecificationAdapter();
        ((FragmentObjectSensorBinding) getBinding()).recyclerView.setLayoutManager(
                new LinearLayoutManager(requireActivity()));
        ((FragmentObjectSensorBinding) getBinding()).recyclerView.setAdapter(adapter);
        // Row tap: turns the row's port allocations into dialog items, with the allocation id as
        // item id and the port name as text, and stores the position for the selection callback.
        adapter.setClickListener((portAllocationData, integer) -> {
            mPosition = integer;
            ArrayList<SpinnerItem> alPort = new ArrayList<>();
            for (int i = 0; i < portAllocationData.getPortAllocationDataEntity().size(); i++) {
                SpinnerItem spinnerItem = new SpinnerItem();
                spinnerItem.setSpinnerId(portAllocationData.getPortAllocationDataEntity().get(i).getPortAllocationId());
                spinnerItem.setSpinnerText(portAllocationData.getPortAllocationDataEntity().get(i).getPortName());
                alPort.add(spinnerItem);
            }
            // With no ports nothing opens. A row without a selection gets a placeholder with id
            // -1, so the preselected id passed on is not null.
            if (alPort.size() > 0){
                if (portAllocationData.getSelectedPortAllocationDataEntity() == null){
                    portAllocationData.setSelectedPortAllocationDataEntity(new PortSpecificationItem.PortAllocationDataEntity("-1","")) ;
                }
                showSingleChoiceDialog(alPort, portAllocationData.getSelectedPortAllocationDataEntity() == null ? null : portAllocationData.getSelectedPortAllocationDataEntity().getPortAllocationId(), getString(R.string.connected_sensor));
            }
            return Unit.INSTANCE;
        });
        // Tick change: ticking only makes the row clickable; entries are added to the object's
        // port list only when a port is picked in the dialog.
        adapter.setCheckedListener((portAllocationData, i, aBoolean) -> {
            alPortSpecificationItem.get(i).setClickable(aBoolean);
            if (!aBoolean) {
                // Unticking clears the table entry and the row's selection, then unchecks every
                // object entry for the same specification and removes those flagged as new, such
                // as entries appended by toPortSpecification.
                mPortCheckedHashtable.remove(Integer.parseInt(portAllocationData.getModelPortSpecificationId()));
                alPortSpecificationItem.get(i).setSelectedPortAllocationDataEntity(null);
                if (alAddEditObjectPortSpecification.size() > 0) {
                    // Walk backwards so removing new ports does not skip entries
                    for (int j = alAddEditObjectPortSpecification.size() - 1; j >= 0; j--) {
                        if (alAddEditObjectPortSpecification.get(j).getModelPortSpecificationId() == Integer.parseInt(alPortSpecificationItem.get(i).getModelPortSpecificationId())) {
                            alAddEditObjectPortSpecification.get(j).setChecked(false);
                            if (alAddEditObjectPortSpecification.get(j).isNewPort()) {
                                alAddEditObjectPortSpecification.remove(alAddEditObjectPortSpecification.get(j));
                            }
                        }
                    }
                }
            }
            return Unit.INSTANCE;
        });
        mSingleChoiceDialog.setOnItemSelectedListener(new SingleChoiceListener() {
            @Override
            public void onItemSelected(String checkId, String checkName) {
                // Example: row id "7" and a choice with id "3" named "A1" put 7 -> 3 in the table
                // and set the row's selection to ("3", "A1").
                final PortSpecificationItem portSpecificationItem = alPortSpecificationItem.get(mPosition);
                PortSpecificationItem.PortAllocationDataEntity portAllocationDataEntity = new PortSpecificationItem.PortAllocationDataEntity(checkId, checkName);
                mPortCheckedHashtable.put(Integer.parseInt(portSpecificationItem.getModelPortSpecificationId()), Integer.parseInt(checkId));
                portSpecificationItem.setSelectedPortAllocationDataEntity(portAllocationDataEntity);
                // Ports not yet in the object's specification are appended as new ones
                boolean isNew = true;
                // Every matching entry, not only the first, takes the new name and allocation id
                // and is checked again, which also restores an entry that an earlier untick had
                // unchecked.
                for (AddEditObjectItem.PortSpecification portSpecification : alAddEditObjectPortSpecification) {
                    if (portSpecification.getModelPortSpecificationId() == Integer.parseInt(portSpecificationItem.getModelPortSpecificationId())) {
                        isNew = false;
                        portSpecification.setPortName(checkName);
                        portSpecification.setPortAllocationId(Integer.parseInt(checkId));
                        portSpecification.setChecked(true);
                    }
                }
                if (isNew) {
                    alAddEditObjectPortSpecification.add(toPortSpecification(portSpecificationItem));
                }
                // Redraws only the edited row so it shows the chosen port.
                adapter.notifyItemChanged(mPosition);
            }
        });
    }

    /**
     * Hands the dialog the whole specification-to-allocation table together with the current row's
     * specification id, then the options and the preselected id. requireNonNull throws if that id
     * is null, which the tap handler's placeholder prevents when the row had no selection.
     */
    private void showSingleChoiceDialog(ArrayList<SpinnerItem> alData, String preSelected, String title) {
        mSingleChoiceDialog.setDialogTitle(title);
        mSingleChoiceDialog.setCheckedItems(mPortCheckedHashtable);
        mSingleChoiceDialog.setModelPortSpecificationId(alPortSpecificationItem.get(mPosition).getModelPortSpecificationId());
        mSingleChoiceDialog.setItems(alData, Objects.requireNonNull(preSelected));
        mSingleChoiceDialog.show();
    }

    /**
     * Called only after the row's selection has been set, so the selected entity is present here.
     * The new-port flag lets a later untick remove the entry instead of just unchecking it.
     */
    private AddEditObjectItem.PortSpecification toPortSpecification(PortSpecificationItem portSpecificationItem) {

        AddEditObjectItem.PortSpecification portSpecification = new AddEditObjectItem.PortSpecification();
        portSpecification.setModelPortSpecificationId(Integer.parseInt(portSpecificationItem.getModelPortSpecificationId()));
        portSpecification.setPropertyName(portSpecificationItem.getPropertyName());
        portSpecification.setPropertyCategory(portSpecificationItem.getPropertyCategory());
        portSpecification.setPortName(portSpecificationItem.getSelectedPortAllocationDataEntity().getPortName());
        portSpecification.setPortAllocationId(Integer.parseInt(Objects.requireNonNull(portSpecificationItem.getSelectedPortAllocationDataEntity().getPortAllocationId())));
        portSpecification.setNewPort(true);

        return portSpecification;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem menuApply = menu.findItem(R.id.menu_apply);
        if (menuApply != null) {
            menuApply.setVisible(false);
        }
        MenuItem menuItemSave = menu.findItem(R.id.menu_save);
        if (menuItemSave != null) {
            menuItemSave.setVisible(false);
        }
        MenuItem menuItemAdd = menu.findItem(R.id.menu_add);
        if (menuItemAdd != null) {
            menuItemAdd.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }
}
