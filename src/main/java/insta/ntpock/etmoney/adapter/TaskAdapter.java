/*
 * Binds a list of TaskModel withdrawals to history_item rows in a RecyclerView. Each holder looks
 * up its six text views once, when it is created, and onBindViewHolder fills them from the model
 * at that position. The adapter keeps the caller's list rather than a copy, so changes the caller
 * makes show only after the adapter is notified.
 */
package insta.ntpock.etmoney.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import insta.ntpock.etmoney.Model.TaskModel;
import insta.ntpock.etmoney.R;

import java.util.ArrayList;

/** The history list: one row per withdrawal. */
public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {
    private final Context context;
    /**
     * Held by reference and read by both getItemCount and onBindViewHolder, so its size is the
     * number of rows.
     */
    private final ArrayList<TaskModel> tasks;

    public class TaskViewHolder extends RecyclerView.ViewHolder {
        private TextView name, method, contact, amount, date, status;

        TaskViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.history_name);
            method = view.findViewById(R.id.history_method);
            contact = view.findViewById(R.id.history_contact);
            amount = view.findViewById(R.id.history_amount);
            date = view.findViewById(R.id.history_date);
            status = view.findViewById(R.id.history_status);
        }
    }

    public TaskAdapter(Context context, ArrayList<TaskModel> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while the
        // row still gets the parent's layout params.
        return new TaskViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        TaskModel task = tasks.get(position);
        holder.name.setText(task.getName());
        holder.method.setText(task.getMethod());
        holder.contact.setText(task.getContact());
        // The rupee sign is added here, so the model keeps the bare amount: "250" shows as ₹250.
        holder.amount.setText("\u20b9" + task.getAmount());
        holder.date.setText(task.getDate());
        holder.status.setText(task.getStatus());
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }
}
