/*
 * Flattens several lists of device messages into XmppCommands for one agent, and uninstall takes
 * precedence. If any message is an uninstall, only the uninstall messages are kept, all of them
 * including duplicates. For example, two ordinary messages plus one uninstall yield a single
 * uninstall command. The match ignores case.
 */
package com.avast.bc.endpoint.agent.controller.resource;

import com.avast.bc.agent.model.Agent;
import com.avast.bc.agent.push.DeviceMessage;
import com.avast.bc.agent.push.XmppCommand;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class AgentMessageConverter {

    /**
     * Order is kept: the lists in argument order, then each list's own order. No lists, or only
     * empty ones, give an empty list.
     */
    public static List<XmppCommand> commands(Agent agent, List<DeviceMessage>... messages) {
        final List<DeviceMessage> collected = Stream.of(messages)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

        // If there is an uninstall task, only that one should be send
        final boolean hasUnistall = collected.stream().anyMatch(hasUninstallCommand());

        return collected.stream()
                .filter(f -> !hasUnistall || isUninstallCommand(f))
                .map(m -> command(agent, m))
                .collect(Collectors.toList());
    }

    private static Predicate<DeviceMessage> hasUninstallCommand() {
        return AgentMessageConverter::isUninstallCommand;
    }

    private static boolean isUninstallCommand(DeviceMessage deviceMessage) {
        // A message whose command is null throws here, because equalsIgnoreCase is called on it.
        return deviceMessage.command().equalsIgnoreCase(XmppCommand.Command.UNINSTALL.getCommand());
    }

    static XmppCommand command(Agent agent, DeviceMessage message) {
        // A missing parameter becomes an empty string, so the command always gets a non-null
        // parameter.
        return new XmppCommand(agent.getAgentId(), message.command(), message.parameter().orElse(""));
    }
}
