/*
 * Converts firewall packet rules both ways: from the serialized blob held in a policy value to a
 * table resource with one row per rule and one column per rule property, and back. Each shared
 * instance fixes a column list at construction and matches every column to one entry of a static
 * mapping table. An entry pairs a rule getter and a builder setter with optional functions that
 * turn the property into a table cell and back. Reading decodes the blob and runs every mapping
 * over each rule in column order. Writing first validates every cell of every row, then rebuilds
 * the rules and encodes them into a new blob value, so cell i of a row always belongs to mapping
 * i.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.TablePolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter.FirewallPacketRulesMetadata.ColumnValueValidator;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter.FirewallPacketRulesMetadata.PacketRuleColumn;
import com.avast.bc.policy.settings.core.impl.mapper.blob.firewall.PacketRulesMapper;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRule;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleDirection;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleProfile;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleReply;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRules;
import com.avast.bc.policy.settings.exception.SettingPopulationException;
import com.avast.bc.policy.value.BlobPolicyValue;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.policy.value.PolicyValueState;
import com.avast.bc.policy.value.validation.PolicyValueValidationResult;
import com.avast.bc.proto.AvastPolicyAV;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter.FirewallPacketRulesMetadata.ACTION_COLUMN_APPLICATION;
import static com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter.FirewallPacketRulesMetadata.ACTION_COLUMN_GLOBAL;
import static com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter.FirewallPacketRulesMetadata.APPLICATION_PACKET_RULES_COLUMNS;
import static com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter.FirewallPacketRulesMetadata.DIRECTION_COLUMN;
import static com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter.FirewallPacketRulesMetadata.ENABLED_COLUMN;
import static com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter.FirewallPacketRulesMetadata.FIXED_COLUMN;
import static com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter.FirewallPacketRulesMetadata.GLOBAL_PACKET_RULES_COLUMNS;
import static com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter.FirewallPacketRulesMetadata.ICMP_TYPE_COLUMN;
import static com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter.FirewallPacketRulesMetadata.ID_COLUMN;
import static com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter.FirewallPacketRulesMetadata.LOCAL_ADDRESS_COLUMN;
import static com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter.FirewallPacketRulesMetadata.LOCAL_PORT_COLUMN;
import static com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter.FirewallPacketRulesMetadata.NAME_COLUMN;
import static com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter.FirewallPacketRulesMetadata.NETWORK_PROFILE_COLUMN;
import static com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter.FirewallPacketRulesMetadata.PROTOCOL_COLUMN;
import static com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter.FirewallPacketRulesMetadata.READ_ONLY_COLUMN;
import static com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter.FirewallPacketRulesMetadata.REMOTE_ADDRESS_COLUMN;
import static com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter.FirewallPacketRulesMetadata.REMOTE_PORT_COLUMN;
import static com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter.FirewallPacketRulesMetadata.SYSTEM_COLUMN;

/**
 * The only instance state is the column-ordered mapping list set in the constructor, and none of
 * this class's own methods change it after that.
 */
public class FirewallPacketRulesConverter
  implements PolicyItemConverter<TablePolicyItemResource, BlobPolicyValue> {

  /**
   * One entry per known column. Entries with five arguments convert between the rule's own type
   * and the cell: enums become their constant names and are read back with valueOf, the network
   * profile uses its short name, and the ID drops or adds braces. Entries with three arguments
   * pass the value through unchanged. This list must stay declared above GLOBAL and APPLICATION,
   * because static fields initialize in text order and those constructors search it.
   */
  private static final List<MappingConfiguration<?>> AVAILABLE_MAPPING = Arrays.asList(
    new MappingConfiguration<>(ID_COLUMN, PacketRule::getGuid, PacketRule.Builder::withGuid,
      FirewallPacketRulesConverter::ruleIdToPublicId, FirewallPacketRulesConverter::publicIdToRuleId),
    new MappingConfiguration<>(NAME_COLUMN, PacketRule::getName, PacketRule.Builder::withName),
    new MappingConfiguration<>(ENABLED_COLUMN, PacketRule::getEnabled, PacketRule.Builder::withEnabled),
    new MappingConfiguration<>(ACTION_COLUMN_GLOBAL, PacketRule::getReply, PacketRule.Builder::withReply,
      Enum::name, action -> PacketRuleReply.valueOf((String) action)),
    new MappingConfiguration<>(ACTION_COLUMN_APPLICATION, PacketRule::getReply, PacketRule.Builder::withReply,
      Enum::name, action -> PacketRuleReply.valueOf((String) action)),
    new MappingConfiguration<>(PROTOCOL_COLUMN, PacketRule::getProtocol, PacketRule.Builder::withProtocol),
    new MappingConfiguration<>(DIRECTION_COLUMN, PacketRule::getDirection, PacketRule.Builder::withDirection,
      Enum::name, direction -> PacketRuleDirection.valueOf((String) direction)),
    new MappingConfiguration<>(SYSTEM_COLUMN, PacketRule::getSystemRule, PacketRule.Builder::withIsSystemRule),
    new MappingConfiguration<>(FIXED_COLUMN, PacketRule::getFixed, PacketRule.Builder::withFixed),
    new MappingConfiguration<>(READ_ONLY_COLUMN, PacketRule::getReadOnly, PacketRule.Builder::withReadOnly),
    new MappingConfiguration<>(REMOTE_ADDRESS_COLUMN, PacketRule::getRemoteAddrList,
      PacketRule.Builder::withRemoteAddrList),
    new MappingConfiguration<>(REMOTE_PORT_COLUMN, PacketRule::getRemotePortList,
      PacketRule.Builder::withRemotePortList),
    new MappingConfiguration<>(LOCAL_ADDRESS_COLUMN, PacketRule::getLocalAddrList,
      PacketRule.Builder::withLocalAddrList),
    new MappingConfiguration<>(LOCAL_PORT_COLUMN, PacketRule::getLocalPortList, PacketRule.Builder::withLocalPortList),
    new MappingConfiguration<>(ICMP_TYPE_COLUMN, PacketRule::getIcmpType, PacketRule.Builder::withIcmpType),
    new MappingConfiguration<>(NETWORK_PROFILE_COLUMN, PacketRule::getProfile, PacketRule.Builder::withProfile,
      PacketRuleProfile::getShortName, profile -> PacketRuleProfile.fromShortName((String) profile))
  );

  /**
   * Linear search in which the first equal column wins. If a column in a metadata column list has
   * no entry here, the RuntimeException is thrown while GLOBAL or APPLICATION is being built, so
   * the whole class fails to initialize.
   */
  private static MappingConfiguration<?> matchingConversion(PacketRuleColumn column) {
    return AVAILABLE_MAPPING.stream()
      .filter(m -> m.getColumn().equals(column))
      .findFirst()
      .orElseThrow(() ->
        new RuntimeException("Missing conversion configuration for column " + column.getTableColumn().getName()));
  }

  /**
   * GLOBAL and APPLICATION share the same mapping entries and differ only in which column list
   * picks and orders them.
   */
  public static FirewallPacketRulesConverter GLOBAL = new FirewallPacketRulesConverter(false);

  public static FirewallPacketRulesConverter APPLICATION = new FirewallPacketRulesConverter(true);

  /**
   * Column order defines the row layout: index i here is cell i of every row that is read or
   * written.
   */
  private final List<MappingConfiguration<?>> mappingConfigurations;

  private FirewallPacketRulesConverter(boolean applicationRules) {
    if (applicationRules) {
      mappingConfigurations = initMappingConfigurations(APPLICATION_PACKET_RULES_COLUMNS);
    } else {
      mappingConfigurations = initMappingConfigurations(GLOBAL_PACKET_RULES_COLUMNS);
    }
  }

  /**
   * Keeps the order of the given column list, and this order becomes both the header order and the
   * cell order.
   */
  private static List<MappingConfiguration<?>> initMappingConfigurations(List<PacketRuleColumn> columns) {
    return columns.stream().map(FirewallPacketRulesConverter::matchingConversion).collect(Collectors.toList());
  }

  @Override
  public TablePolicyItemResource convertVolatile(BlobPolicyValue setting) {
    // A new mapper is created for each call, and the blob is decoded into the rule model before
    // any table work is done.
    PacketRules packetRules = new PacketRulesMapper().toModel(setting.getBlob());
    return convertVolatile(packetRules, setting.path(), setting.platform(), setting.state());
  }

  @Override
  public TablePolicyItemResource convertStateLess(BlobPolicyValue setting) {
    PacketRules packetRules = new PacketRulesMapper().toModel(setting.getBlob());
    return convertStateLess(packetRules, setting.path(), setting.platform());
  }

  /**
   * These package-private overloads take already decoded rules, so callers holding a model can
   * skip the blob decoding step.
   */
  TablePolicyItemResource convertVolatile(PacketRules packetRules, PolicyValuePath path,
    StationPlatform stationPlatform, PolicyValueState state) {

    // Unlike the stateless variant, this one passes the setting's state into the resource.
    return new TablePolicyItemResource(path.toCompactForm(), value(packetRules), stationPlatform, state);
  }

  TablePolicyItemResource convertStateLess(PacketRules packetRules, PolicyValuePath path,
    StationPlatform stationPlatform) {

    return new TablePolicyItemResource(path.toCompactForm(), value(packetRules), stationPlatform);
  }

  /**
   * Builds one row per rule, keeping the rule list order. An empty rule list still gives the full
   * column headers, with zero rows.
   */
  private TablePolicyItemResource.Value value(PacketRules packetRules) {
    Object[][] rows = packetRules.getPacketRules().stream()
      .map(this::toRow)
      .toArray(Object[][]::new);

    return new TablePolicyItemResource.Value(getColumns(), rows);
  }

  /**
   * The row has exactly as many cells as there are mappings, in the same order that getColumns
   * uses for the headers.
   */
  private Object[] toRow(PacketRule packetRule) {
    return mappingConfigurations.stream()
      .map(mappingConf -> printValue(mappingConf, packetRule))
      .toArray(Object[]::new);
  }

  /**
   * When a transformer is present, the getter's value is passed through it. For example, a stored
   * ID "{12345678-1234-1234-1234567890AB}" becomes the cell "12345678-1234-1234-1234567890AB", and
   * a direction enum becomes its constant name. When there is no transformer, the raw property
   * value is the cell.
   */
  private <T> Object printValue(MappingConfiguration<T> configuration, PacketRule packetRule) {
    T nonTransformedValue = configuration.valueGetter.apply(packetRule);
    Object output;
    if (configuration.getValueTransformer().isPresent()) {
      output = configuration.getValueTransformer().get().apply(nonTransformedValue);
    } else {
      output = nonTransformedValue;
    }
    return output;
  }

  @Override
  public PolicyValue convert(CompanyOrigin origin, Brand brand, TablePolicyItemResource item) {
    // Can throw SettingPopulationException before anything is encoded, because validation happens
    // inside convertToPacketRules.
    final PacketRules packetRules = convertToPacketRules(item);
    final AvastPolicyAV.AvastFirewallPacketRules firewallPacketRules = new PacketRulesMapper().toGpb(packetRules);
    // The path is rebuilt from the item's name, which reverses the toCompactForm used when
    // reading. The mapped message is stored as its serialized bytes.
    return new BlobPolicyValue(
      origin,
      brand,
      PolicyValuePath.fromCompactForm(item.getName()),
      item.getOs(),
      item.getState(),
      firewallPacketRules.toByteString(),
      32768);
  }

  /**
   * Validation runs before any rule is built, so an invalid table produces no partial rule list.
   * Rules keep the order of the rows.
   */
  PacketRules convertToPacketRules(TablePolicyItemResource item) {
    validateValues(item);

    List<PacketRule> packetRulesList =
      Arrays.stream(item.getValue().getRows())
        .map(this::toPacketRule)
        .collect(Collectors.toList());

    return PacketRules.newBuilder()
      .withPacketRules(packetRulesList)
      .build();
  }

  /**
   * Only the first mappingConfigurations.size() cells are read, and any extra cells are ignored.
   * Validation has already rejected shorter rows, so every index used here is in range.
   */
  private PacketRule toPacketRule(Object[] row) {
    PacketRule.Builder packetRuleBuilder = PacketRule.newBuilder();

    IntStream.range(0, mappingConfigurations.size())
      .forEach(columnIndex -> setPropertyToBuilder(mappingConfigurations.get(columnIndex), packetRuleBuilder,
        row[columnIndex]));

    return packetRuleBuilder.build();
  }

  private <T> void setPropertyToBuilder(MappingConfiguration<T> mappingConfiguration,
    PacketRule.Builder packetRuleBuilder, Object value) {

    T convertedValue;
    // If a reader is present, it turns the cell into the property type, for example an action name
    // into a PacketRuleReply through valueOf. Otherwise the cast to T is unchecked at run time
    // because of erasure, so the cell is handed to the setter exactly as given.
    if (mappingConfiguration.getValueReader().isPresent()) {
      Function<Object, T> converterFunction = mappingConfiguration.getValueReader().get();
      convertedValue = converterFunction.apply(value);
    } else {
      convertedValue = (T) value;
    }

    mappingConfiguration.valueSetter.apply(packetRuleBuilder, convertedValue);
  }

  /**
   * Gathers failures from all rows into one flat list, then throws a single exception that carries
   * every one of them. A caller therefore sees all bad cells at once instead of only the first.
   */
  private void validateValues(TablePolicyItemResource item) {
    List<PolicyValueValidationResult> validationResult =
      IntStream.range(0, item.getValue().getRows().length)
        .mapToObj(rowIndex -> validateRule(item.getName(), rowIndex, item.getValue().getRows()[rowIndex]))
        .flatMap(Collection::stream)
        .collect(Collectors.toList());

    if (!validationResult.isEmpty()) {
      throw new SettingPopulationException(validationResult);
    }
  }

  private List<PolicyValueValidationResult> validateRule(String name, int rowIndex, Object[] row) {
    // A short row yields exactly one result, and per-cell checks are skipped for it, since
    // indexing would run past the row's end. For example, with 15 mappings and a 12-cell row, the
    // message lists the 15 expected column names and reports 12.
    if (row.length < mappingConfigurations.size()) {
      return Collections.singletonList(
        new PolicyValueValidationResult(name, String.format(
          "Not enough columns provided in row [%s]. Expected [%d] columns [%s]. Got [%d] columns.",
          rowIndex, mappingConfigurations.size(), String.join(",", getColumnNames()),
          row.length))
      );
    }

    // Each cell is checked independently. Only the failures survive the filter, so a valid row
    // contributes an empty list.
    return IntStream.range(0, mappingConfigurations.size())
      .mapToObj(columnIndex ->
        validateValue(name, mappingConfigurations.get(columnIndex), row[columnIndex], rowIndex, columnIndex))
      .filter(Optional::isPresent)
      .map(Optional::get)
      .collect(Collectors.toList());
  }

  private Optional<PolicyValueValidationResult> validateValue(String policyPath,
    MappingConfiguration mappingConfiguration, Object value, int rowIndex, int columnIndex) {

    // The validator belongs to the column metadata, not to the mapping entry, so a column is
    // judged the same way in both instances. The raw cell is checked before any reader converts
    // it.
    ColumnValueValidator valueValidator = mappingConfiguration.getColumn().getValueValidator();
    boolean isValid = valueValidator.validate(value);
    if (!isValid) {
      // For example, an invalid cell at row 2, index 3 reports that row, the column's name, index
      // 3, the column's allowed values and the value it got.
      PolicyValueValidationResult failure = PolicyValueValidationResult.failure(policyPath, String.format(
        "Invalid value in row [%d], column [%s] with index [%d]. " + "Expected: [%s], got [%s].", rowIndex,
        mappingConfiguration.getColumn().getTableColumn().getName(),  columnIndex,
        mappingConfiguration.getColumn().getAllowedValues(),
        value)
      );

      return Optional.of(failure);
    }

    return Optional.empty();
  }

  /**
   * ID of firewall rule is stored in form {12345678-1234-1234-1234567890AB}, the public ID is the same without
   * the {} braces, so this conversion is needed.
   */
  private static String ruleIdToPublicId(String ruleId) {
    // Braces are removed only when both ends have one. Then every brace in the string is removed,
    // not just the outer pair. Any other ID is returned unchanged.
    if (ruleId.startsWith("{") && ruleId.endsWith("}")) {
      String updatedId = ruleId.replaceAll("\\{", "");
      updatedId = updatedId.replaceAll("\\}", "");
      return updatedId;
    }
    return ruleId;
  }

  private static String publicIdToRuleId(Object publicId) {
    // A non-String value, including null, fails with IllegalArgumentException.
    if (publicId instanceof String) {
      String idString = (String) publicId;
      // Wraps the ID only when neither end has a brace: "abc" becomes "{abc}", while "{abc}",
      // "{abc" and "abc}" are returned unchanged.
      if (!idString.startsWith("{") && !idString.endsWith("}")) {
        idString = "{" + idString + "}";
      }
      return idString;

    }
    throw new IllegalArgumentException("Expected string ID, got " + publicId);
  }

  /**
   * Uses the same traversal order as toRow, so each header lines up with its cells.
   */
  private List<TablePolicyItemResource.Column> getColumns() {
    return mappingConfigurations.stream()
      .map(MappingConfiguration::getColumn)
      .map(PacketRuleColumn::getTableColumn)
      .collect(Collectors.toList());
  }

  /**
   * Used only to list the expected columns in the short-row validation message.
   */
  private List<String> getColumnNames() {
    return mappingConfigurations.stream()
      .map(MappingConfiguration::getColumn)
      .map(PacketRuleColumn::getTableColumn)
      .map(TablePolicyItemResource.Column::getName)
      .collect(Collectors.toList());
  }

  /**
   * T is the type of the rule property: the getter reads it from a rule and the setter writes it
   * onto a builder. The constructors are private, but the enclosing class can still call them.
   */
  protected static class MappingConfiguration<T> {
    private final PacketRuleColumn column;
    private final Function<PacketRule, T> valueGetter;
    private final BiFunction<PacketRule.Builder, T, PacketRule.Builder> valueSetter;

    // inverse function to convert from internal value to UI and back to internal again (when reading the UI input)
    private final Function<T, Object> valueTransformer;
    /**
     * When null, reading treats the cell as already being of type T.
     */
    private final Function<Object, T> valueReader;

    private MappingConfiguration(PacketRuleColumn column,
                                 Function<PacketRule, T> valueGetter,
                                 BiFunction<PacketRule.Builder, T, PacketRule.Builder> valueSetter,
                                 Function<T, Object> valueTransformer,
                                 Function<Object, T> valueReader) {
      this.column = column;
      this.valueSetter = valueSetter;
      this.valueGetter = valueGetter;
      this.valueTransformer = valueTransformer;
      this.valueReader = valueReader;
    }

    /**
     * Leaves both conversion functions null, so the value passes through unchanged in both
     * directions.
     */
    private MappingConfiguration(PacketRuleColumn column,
                                 Function<PacketRule, T> valueGetter,
                                 BiFunction<PacketRule.Builder, T, PacketRule.Builder> valueSetter) {
      this(column, valueGetter, valueSetter, null, null);
    }

    public PacketRuleColumn getColumn() {
      return column;
    }

    /**
     * Optional.ofNullable turns an absent function into an empty Optional, which is the branch
     * that printValue and setPropertyToBuilder test.
     */
    Optional<Function<T, Object>> getValueTransformer() {
      return Optional.ofNullable(valueTransformer);
    }

    Optional<Function<Object, T>> getValueReader() {
      return Optional.ofNullable(valueReader);
    }
  }

  /**
   * Returns the instance's own list rather than a copy made here, so callers see exactly the
   * column order used for the rows.
   */
  public List<MappingConfiguration<?>> getMappingConfigurations() {
    return mappingConfigurations;
  }
}
