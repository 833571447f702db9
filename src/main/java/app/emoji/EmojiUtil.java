package app.emoji;

import com.vdurmont.emoji.Emoji;
import com.vdurmont.emoji.EmojiManager;
import com.vdurmont.emoji.EmojiParser;
import com.vdurmont.emoji.EmojiTrie;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * 表情符号解析工具类。
 * <p>
 * 该工具类主要用于处理字符串中的 Emoji 表情。
 * 借助于 {@code EmojiManager} 与 {@code EmojiParser} 进行解析。
 * </p>
 *
 */
public class EmojiUtil {

    /**
     * 判断字符串是否包含Emoji表情
     *
     * @param str 输入的字符串
     * @return true：包含, false：不包含（为 null 时返回 false）
     */
    public static boolean containsEmoji(String str) {
        // A null input counts as containing no emoji. An empty string also returns false because
        // the outer loop never runs.
        if (str == null) return false;
        char[] chars = str.toCharArray();
        // Every start index is tried. i only moves on after the inner loop has finished with that
        // start.
        for (int i = 0, len = chars.length; i < len; ) {
            int first = i + 1; // exclusive
            // j is the exclusive end, so it runs up to len inclusive. For a 3-char string, start 0
            // tries lengths 1, 2 and 3, start 1 tries 1 and 2, and start 2 tries 1.
            for (int j = first; j <= len; j++) {
                // Each try copies a fresh subarray, so in the worst case the work grows with the
                // square of the length.
                EmojiTrie.Matches results = EmojiManager.isEmoji(Arrays.copyOfRange(chars, i, j));
                // A prefix that could still grow into an emoji keeps extending. Only an impossible
                // prefix ends this start position early.
                if (results.impossibleMatch()) break;//不可能匹配，则跳出循环
                else if (results.exactMatch()) return true;//精确匹配的表情
            }
            // This is reached only when no emoji starts at i, so the next start is simply i + 1.
            i = first;
        }
        return false;
    }

    /**
     * 提取字符串中的 Emoji 表情列表。
     *
     * @param str 包含可能 Emoji 表情的字符串
     * @return 提取出的 Emoji 表情列表
     */
    public static List<String> extractEmojis(String str) { return EmojiParser.extractEmojis(str); }
    /**
     * 根据指定的别名获取对应的 Emoji 表情。
     *
     * @param alias Emoji 表情的别名
     * @return 返回对应的 Emoji 对象，如果未找到则为 {@code null}
     */
    public static Emoji getEmojiByAlias(String alias) {return EmojiManager.getForAlias(alias);}

    /**
     * 根据指定的标签获取对应的 Emoji 表情集合。
     *
     * @param tag Emoji 表情的标签
     * @return 返回对应的 Emoji 对象集合
     */
    public static Set<Emoji> getEmojisByTag(String tag) {return EmojiManager.getForTag(tag);}

    /**
     * 判断给定的字符串是否是 Emoji 表情。
     *
     * @param str 输入的字符串
     * @return 如果是 Emoji 表情则返回true，否则返回false
     */
    public static boolean isEmoji(String str) { return EmojiManager.isEmoji(str);}

    /**
     * 移除字符串中的所有 Emoji 表情。
     *
     * @param str 包含 Emoji 表情的字符串
     * @return 返回移除 Emoji 表情后的字符串
     */
    public static String removeEmojis(String str) { return EmojiParser.removeAllEmojis(str);}

    /**
     * 将字符串中的 Emoji 表情解析为对应的别名。
     *
     * @param str 包含 Emoji 表情的字符串
     * @return 返回解析后的字符串（Emoji 表情被替换为别名）
     */
    public static String parseToAliases(String str) {return parseToAliasesWithAction(str, EmojiParser.FitzpatrickAction.PARSE);}

    /**
     * 在指定的解析规则下，将字符串中的 Emoji 表情解析为对应的别名。
     *
     * @param str 包含 Emoji 表情的字符串
     * @param action 解析动作（例如，保留、忽略等）
     * @return 返回解析后的字符串（Emoji 表情被替换为别名）
     */
    public static String parseToAliasesWithAction(String str, EmojiParser.FitzpatrickAction action) {return EmojiParser.parseToAliases(str, action);}

    /**
     * 将字符串中的 Emoji 表情解析为 HTML 十六进制格式。
     *
     * @param str 包含 Emoji 表情的字符串
     * @return 返回解析后的字符串（Emoji 表情被替换为 HTML 十六进制格式）
     */
    public static String parseToHtmlHex(String str) {return EmojiParser.parseToHtmlHexadecimal(str);}

    /**
     * 将字符串中的 Emoji 表情解析为 HTML 十六进制格式。
     *
     * @param str 包含 Emoji 表情的字符串
     * @return 返回解析后的字符串（Emoji 表情被替换为 HTML 十六进制格式）
     */
    public static String parseToHtmlHexString(String str) {return EmojiParser.parseToHtmlHexadecimal(str);}

    /**
     * 将字符串中的 Emoji 表情解析为 Unicode 形式。
     *
     * @param str 包含 Emoji 表情的字符串
     * @return 返回解析后的字符串（Emoji 表情被替换为 Unicode 形式）
     */
    public static String parseToUnicode(String str) {return EmojiParser.parseToUnicode(str);}
}
