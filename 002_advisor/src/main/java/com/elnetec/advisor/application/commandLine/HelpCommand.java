package com.elnetec.advisor.application.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandCenter;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.PredictionFailedException;
import com.elnetec.advisor.util.basic.ArrayUtil;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

/**
 * Print the command help info.
 *
 */
public class HelpCommand extends Command {
    /**
     * Flat list of (name, args, description) triples collected from all interpreters. It starts
     * empty, so print works even when nothing was added.
     */
    private String[] accu = new String[0];
    private CommandCenter commandCenter;

    public HelpCommand(CommandCenter commandCenter) {
        super();
        this.commandCenter = commandCenter;
    }

    public void doIt() throws PredictionFailedException, CommandFailedException {
        add(commandCenter.getHelpInfo());

        List interpreters = commandCenter.getInterpreters();
        for(int i = 0; i < interpreters.size(); i++) {
            CommandInterpreter interpreter = (CommandInterpreter) interpreters.get(i);
            add(interpreter.getHelpInfo());
        }
        print(infoStream);
    }

    // Add (name,args,description) commands and descriptions to the help list
    void add(String[] nameArgsDescriptionTuples) {
        // Appends in call order and is never cleared here, so each add extends the list that print
        // will format.
        accu = (String[]) ArrayUtil.concat(accu, nameArgsDescriptionTuples);
    }

    // Collect and print all the commands, in a nicely formatted, sorted list.
    void print(PrintStream out) {
        if ( out == null ) return;

        // Every contributor must supply exactly three strings per command. One short entry would
        // shift every later name, args and description into the wrong column.
        if (accu.length % 3 != 0)
            throw new IllegalArgumentException(
                    "Internal error: help descriptions not correctly defined");

        // For legibility do column formatting for names, argument lists and
        // descriptions. First find biggest fields to determine the length of
        // each column
        int maxName = 0, maxArgs = 0, maxDesc = 0;
        // Column widths are the longest value seen per column. For example, names "help" and
        // "setoption" give maxName 9.
        for (int i = 0; i < accu.length; i += 3) {
            maxName = Math.max(maxName, accu[i].length());
            maxArgs = Math.max(maxArgs, accu[i + 1].length());
            maxDesc = Math.max(maxDesc, accu[i + 2].length());
        }

        String sep1 = " ", sep2 = " ", sep3 = " - ";

        // Create all the formatted lines
        String[] lines = new String[accu.length / 3];
        for (int i = 0; i < accu.length; i += 3) {
            lines[i / 3] = sep1 + formatField(accu[i], maxName, ' ') + sep2
            + formatField(accu[i + 1], maxArgs, ' ') + sep3
            + accu[i + 2];
        }
        // The sort runs on whole formatted lines, which all start with the same separator and a
        // padded name. That orders them by name, then by argument text.
        Arrays.sort(lines);

        // Border width is the three column widths plus 5 separator characters (1 + 1 + 3). Widths
        // 9, 20 and 40 give 74 '=' characters.
        String border = formatField("", maxName + maxArgs + maxDesc
                + sep1.length() + sep2.length() + sep3.length(), '=');

        out.println(border);
        for (int i = 0; i < lines.length; i++)
            out.println(lines[i]);
        out.println(border);

    }

    // Pad s with c up to length n
    String formatField(String s, int n, char c) {
        // Never truncates: a string already longer than n comes back unchanged.
        StringBuffer sb = new StringBuffer(s);
        for (int i = s.length(); i < n; i++)
            sb.append(c);
        return sb.toString();
    }

}
