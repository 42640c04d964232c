// Stand-in for lanvarex.preproc's Preprocessor: drops comments, keeps the #ifdef NAME / #else /
// #endif sections that the defines select, and hands on each statement up to its terminator.
package lanvarex.preproc.exif;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;

public class Preprocessor
{
    private final String _commentPrefix;
    private final String _terminator;
    private final List<String> _defines;

    public Preprocessor(String commentPrefix, String terminator, String[] defines)
    {
        _commentPrefix = commentPrefix;
        _terminator = terminator;
        _defines = Arrays.asList(defines);
    }

    /**
     * Reads stream as UTF-8 lines and gives each statement, without its terminator and trimmed, to
     * consumer.
     */
    public void process(InputStream stream, Consumer<String> consumer) throws IOException, XParsing
    {
        // One entry a section that is open: whether its enclosing lines are kept, whether it is
        // in its #else part, and whether its name is defined.
        Deque<boolean[]> sections = new ArrayDeque<>();
        StringBuilder statement = new StringBuilder();
        int lineNumber = 0;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                lineNumber++;
                int comment = line.indexOf(_commentPrefix);
                if (comment >= 0)
                {
                    line = line.substring(0, comment);
                }
                line = line.strip();
                boolean kept = sections.isEmpty() || isKept(sections.peek());
                if (line.startsWith("#"))
                {
                    String[] words = line.split("\\s+");
                    if (words[0].equals("#ifdef") && (words.length == 2))
                    {
                        sections.push(new boolean[] { kept, false, _defines.contains(words[1]) });
                    }
                    else if (words[0].equals("#else") && (words.length == 1) && !sections.isEmpty() && !sections.peek()[1])
                    {
                        sections.peek()[1] = true;
                    }
                    else if (words[0].equals("#endif") && (words.length == 1) && !sections.isEmpty())
                    {
                        sections.pop();
                    }
                    else
                    {
                        throw new XParsing("Line " + lineNumber + ": unknown or unpaired directive: " + line);
                    }
                }
                else if (kept)
                {
                    statement.append(line).append('\n');
                    if (line.endsWith(_terminator))
                    {
                        statement.setLength(statement.length() - 1 - _terminator.length());
                        consumer.accept(statement.toString().trim());
                        statement.setLength(0);
                    }
                }
            }
        }
        if (!sections.isEmpty())
        {
            throw new XParsing("Line " + lineNumber + ": #ifdef without #endif");
        }
        if (!statement.toString().isBlank())
        {
            throw new XParsing("Line " + lineNumber + ": statement without " + _terminator);
        }
    }

    private static boolean isKept(boolean[] section)
    {
        return section[0] && (section[1] != section[2]);
    }
}
