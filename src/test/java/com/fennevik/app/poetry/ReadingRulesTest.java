/*
 * Checks plain rules without any screen: the sub-title a Works row derives from its content, the
 * translated fields a LocalWorks carries into Works, and Utils.kindTransform from kind names to
 * codes.
 */
package com.fennevik.app.poetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fennevik.app.model.Works;
import com.fennevik.app.poetry.model.LocalWorks;
import com.fennevik.app.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The rules the works rows and the kind filters rest on. */
@RunWith(RobolectricTestRunner.class)
public class ReadingRulesTest {

    private static String subTitle(String content) {
        // Builds a bare Works whose only field is the content, so getSubTitle depends on nothing
        // else.
        Works works = new Works();
        works.setContent(content);
        return works.getSubTitle();
    }

    @Test
    public void subTitleEndsAtTheFirstFullStopOrQuestionMark() {
        // The cut keeps everything up to and including the first 。 or ？; in this case ？ comes
        // first and the rest is dropped. Without either mark, or with null content, the sub-title
        // is empty.
        assertEquals("本是同根生，相煎何太急？", subTitle("本是同根生，相煎何太急？煮豆燃豆萁。"));
        assertEquals("床前明月光，疑是地上霜。", subTitle("床前明月光，疑是地上霜。举头望明月？"));
        assertEquals("枯藤老树昏鸦。", subTitle("枯藤老树昏鸦。"));
        assertEquals("", subTitle("枯藤老树昏鸦"));
        assertEquals("", subTitle(null));
    }

    @Test
    public void storedWorkBringsItsTranslatedTitleAndContent() {
        LocalWorks local = new LocalWorks();
        local.setTitle("静夜思");
        local.setTitle_Tr("靜夜思");
        local.setContent("床前明月光");
        local.setContent_tr("牀前明月光");
        // toWorks stores the translated title and content under titleTr and contentTr.
        Works works = local.toWorks();
        assertEquals("靜夜思", works.getString("titleTr"));
        assertEquals("牀前明月光", works.getString("contentTr"));
    }

    @Test
    public void kindTransformMapsKindNamesToCodesAndDropsOthers() {
        assertEquals(Arrays.asList("shi", "ci", "wen", "qu", "fu"), Utils.kindTransform(Arrays.asList("诗", "词", "文", "曲", "赋")));
        // 全 has no code and is dropped rather than mapped, while a null list gives null, not an
        // empty list.
        assertEquals(Collections.singletonList("ci"), Utils.kindTransform(Arrays.asList("全", "词")));
        assertNull(Utils.kindTransform(null));
    }
}
