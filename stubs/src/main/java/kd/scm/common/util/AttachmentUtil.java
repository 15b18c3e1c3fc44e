// Stand-in for the mall's common module: AttachmentUtil records the attachment row (table bos_attachment).
package kd.scm.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.db.MemoryStore;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;

public class AttachmentUtil {

    /** Records the file at that URL on the bill's attachment panel; downloads nothing (no outside host is reached here). */
    public static void saveUrlFileToAttachment(String entity, Object pk, String url, String fileName, String panel) {
        if (MemoryStore.select(entity, new QFilter("id", "=", pk)).isEmpty()) {
            throw new KDBizException("单据不存在：" + pk);
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", MemoryStore.newId());
        row.put("entity", entity);
        row.put("pk", pk);
        row.put("url", url);
        row.put("name", fileName);
        row.put("panel", panel);
        MemoryStore.insert("bos_attachment", row);
    }
}
