/*
 * Static entry points that save invoice history and invoice details for the current member through
 * the InvoiceManager singleton. Each save overwrites the entity's mebId with StorageConfig's value
 * before writing. History rows are upserted by express code and details by member, and
 * queryHistoryPage passes paging straight through.
 */
package com.bramelio.parkbees.mine.db;

import com.bramelio.parkbees.mine.entity.InvoiceCreateEntity;
import com.bramelio.parkbees.mine.entity.InvoiceHistoryListEntity;
import com.synedex.http.client.NetworkClientManager;
import com.synedex.core.storage.StorageConfig;

import java.util.ArrayList;
import java.util.List;

public class InvoiceService {
    public static void saveAllHistory(List<InvoiceHistoryListEntity> history) {
        // A null or empty list does nothing. Otherwise entries are saved in order, so a later
        // entry with the same express code overwrites an earlier one.
        if (history == null || history.isEmpty()) return;
        int size = history.size();
        for (int i = 0; i < size; i++) {
            saveHistory(history.get(i));
        }
    }

    public static void saveHistory(InvoiceHistoryListEntity invoiceHistoryListEntity) {
        // Must come before the write: toValues copies this into invoiceForMebId, the column
        // queryHistoryPage filters on.
        invoiceHistoryListEntity.mebId = StorageConfig.getInstance(NetworkClientManager.getInstance().application).getMebId();
        if (InvoiceManager.getInstance().existsByExpressCode(invoiceHistoryListEntity.expresscode)) {
            InvoiceManager.getInstance().updateHistory(invoiceHistoryListEntity.expresscode, invoiceHistoryListEntity);
        } else {
            InvoiceManager.getInstance().saveHistory(invoiceHistoryListEntity);
        }
    }

    public static void saveInvoice(InvoiceCreateEntity invoice) {
        // Sets the member before the write. hasInvoice and updateInvoice both look up by
        // StorageConfig's mebId, so the first save inserts and later ones replace that member's
        // details.
        invoice.mebId = StorageConfig.getInstance(NetworkClientManager.getInstance().application).getMebId();
        if (InvoiceManager.getInstance().hasInvoice()) {
            InvoiceManager.getInstance().updateInvoice(invoice);
        } else {
            InvoiceManager.getInstance().saveInvoice(invoice);
        }
    }

    /**
     * Page counting from 1 and the newest-first order come from InvoiceManager.queryHistoryPage.
     */
    public static ArrayList<InvoiceHistoryListEntity> queryHistoryPage(int page, int pageSize) {
        return InvoiceManager.getInstance().queryHistoryPage(page, pageSize);
    }
}
