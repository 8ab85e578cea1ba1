package com.stripe.proto.model.rest;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.StringValue;
import com.google.protobuf.StringValueOrBuilder;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WrappersProto;
import com.stripe.proto.model.common.CommonModel;
import com.stripe.proto.model.common.CommonModel.VersionInfoPb;
import com.stripe.proto.model.common.CommonModel.VersionInfoPbOrBuilder;
import com.stripe.proto.model.common.DeviceModel;
import com.stripe.proto.model.common.DeviceModel.DeviceInfo;
import com.stripe.proto.model.common.DeviceModel.DeviceInfoOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class Analytics {
    private Analytics() {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    // Serialized descriptor of analytics.proto; must be built before the message descriptors below.
    private static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\nIproto/src/main/proto/com/stripe/terminal/proto/model/rest/analytics.proto\u0012\u001bcom.stripe.proto.model.rest\u001a\u001egoogle/protobuf/wrappers.proto\u001a?src/main/proto/com/stripe/proto/model/common/common_model.proto\u001aQsrc/main/proto/com/stripe/terminal/terminal/pub/message/common/device_model.proto\"\u00a7\u0001\n\tUserAgent\u00121\n\u000bclient_type\u0018\u0001 \u0001(\u000b2\u001c.google.protobuf.StringValue\u00124\n\u000eclient_version\u0018\u0002 \u0001(\u000b2\u001c.google.protobuf.StringValue\u00121\n\u000bdevice_uuid\u0018\u0003 \u0001(\u000b2\u001c.google.protobuf.StringValue\"\u00b1\u0002\n\u0011TerminalUserAgent\u0012F\n\u0010pos_version_info\u0018\u0001 \u0001(\u000b2,.com.stripe.proto.model.common.VersionInfoPb\u0012B\n\u000fpos_device_info\u0018\u0002 \u0001(\u000b2).com.stripe.proto.model.common.DeviceInfo\u0012I\n\u0013reader_version_info\u0018\u0003 \u0001(\u000b2,.com.stripe.proto.model.common.VersionInfoPb\u0012E\n\u0012reader_device_info\u0018\u0004 \u0001(\u000b2).com.stripe.proto.model.common.DeviceInfoB*\n\u001bcom.stripe.proto.model.restB\tAnalyticsP\0b\u0006proto3"}, new Descriptors.FileDescriptor[]{WrappersProto.getDescriptor(), CommonModel.getDescriptor(), DeviceModel.getDescriptor()});
    private static final Descriptors.Descriptor internal_static_com_stripe_proto_model_rest_TerminalUserAgent_descriptor = getDescriptor().getMessageTypes().get(1);
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_com_stripe_proto_model_rest_TerminalUserAgent_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_stripe_proto_model_rest_TerminalUserAgent_descriptor, new String[]{"PosVersionInfo", "PosDeviceInfo", "ReaderVersionInfo", "ReaderDeviceInfo"});
    private static final Descriptors.Descriptor internal_static_com_stripe_proto_model_rest_UserAgent_descriptor = getDescriptor().getMessageTypes().get(0);
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_com_stripe_proto_model_rest_UserAgent_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_stripe_proto_model_rest_UserAgent_descriptor, new String[]{"ClientType", "ClientVersion", "DeviceUuid"});

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        WrappersProto.getDescriptor();
        CommonModel.getDescriptor();
        DeviceModel.getDescriptor();
    }

    public static final class UserAgent extends GeneratedMessageV3 implements UserAgentOrBuilder {
        public static final int CLIENT_TYPE_FIELD_NUMBER = 1;
        public static final int CLIENT_VERSION_FIELD_NUMBER = 2;
        private static final UserAgent DEFAULT_INSTANCE = new UserAgent();
        public static final int DEVICE_UUID_FIELD_NUMBER = 3;
        private static final Parser<UserAgent> PARSER = new AbstractParser<UserAgent>() {
            public UserAgent parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new UserAgent(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0;
        private byte memoizedIsInitialized;
        private StringValue clientType_;
        private StringValue clientVersion_;
        private StringValue deviceUuid_;

        private UserAgent(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private UserAgent() {
            this.memoizedIsInitialized = -1;
        }

        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new UserAgent();
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private UserAgent(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder unknownFields2 = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    if (tag != 0) {
                        StringValue.Builder subBuilder = null;
                        if (tag == 10) {
                            if (this.clientType_ != null) {
                                subBuilder = this.clientType_.toBuilder();
                            }
                            this.clientType_ = input.readMessage(StringValue.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.clientType_);
                                this.clientType_ = subBuilder.buildPartial();
                            }
                        } else if (tag == 18) {
                            if (this.clientVersion_ != null) {
                                subBuilder = this.clientVersion_.toBuilder();
                            }
                            this.clientVersion_ = input.readMessage(StringValue.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.clientVersion_);
                                this.clientVersion_ = subBuilder.buildPartial();
                            }
                        } else if (tag == 26) {
                            if (this.deviceUuid_ != null) {
                                subBuilder = this.deviceUuid_.toBuilder();
                            }
                            this.deviceUuid_ = input.readMessage(StringValue.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.deviceUuid_);
                                this.deviceUuid_ = subBuilder.buildPartial();
                            }
                        } else if (!parseUnknownField(input, unknownFields2, extensionRegistry, tag)) {
                            done = true;
                        }
                    } else {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e2) {
                throw new InvalidProtocolBufferException(e2).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields2.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Analytics.internal_static_com_stripe_proto_model_rest_UserAgent_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Analytics.internal_static_com_stripe_proto_model_rest_UserAgent_fieldAccessorTable.ensureFieldAccessorsInitialized(UserAgent.class, Builder.class);
        }

        public boolean hasClientType() {
            return this.clientType_ != null;
        }

        public StringValue getClientType() {
            StringValue stringValue = this.clientType_;
            return stringValue == null ? StringValue.getDefaultInstance() : stringValue;
        }

        public StringValueOrBuilder getClientTypeOrBuilder() {
            return getClientType();
        }

        public boolean hasClientVersion() {
            return this.clientVersion_ != null;
        }

        public StringValue getClientVersion() {
            StringValue stringValue = this.clientVersion_;
            return stringValue == null ? StringValue.getDefaultInstance() : stringValue;
        }

        public StringValueOrBuilder getClientVersionOrBuilder() {
            return getClientVersion();
        }

        public boolean hasDeviceUuid() {
            return this.deviceUuid_ != null;
        }

        public StringValue getDeviceUuid() {
            StringValue stringValue = this.deviceUuid_;
            return stringValue == null ? StringValue.getDefaultInstance() : stringValue;
        }

        public StringValueOrBuilder getDeviceUuidOrBuilder() {
            return getDeviceUuid();
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.clientType_ != null) {
                output.writeMessage(1, getClientType());
            }
            if (this.clientVersion_ != null) {
                output.writeMessage(2, getClientVersion());
            }
            if (this.deviceUuid_ != null) {
                output.writeMessage(3, getDeviceUuid());
            }
            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (this.clientType_ != null) {
                size2 = 0 + CodedOutputStream.computeMessageSize(1, getClientType());
            }
            if (this.clientVersion_ != null) {
                size2 += CodedOutputStream.computeMessageSize(2, getClientVersion());
            }
            if (this.deviceUuid_ != null) {
                size2 += CodedOutputStream.computeMessageSize(3, getDeviceUuid());
            }
            int serializedSize = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof UserAgent)) {
                return super.equals(obj);
            }
            UserAgent other = (UserAgent) obj;
            if (hasClientType() != other.hasClientType()) {
                return false;
            }
            if ((hasClientType() && !getClientType().equals(other.getClientType())) || hasClientVersion() != other.hasClientVersion()) {
                return false;
            }
            if ((hasClientVersion() && !getClientVersion().equals(other.getClientVersion())) || hasDeviceUuid() != other.hasDeviceUuid()) {
                return false;
            }
            if ((!hasDeviceUuid() || getDeviceUuid().equals(other.getDeviceUuid())) && this.unknownFields.equals(other.unknownFields)) {
                return true;
            }
            return false;
        }

        public int hashCode() {
            int hash;
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash2 = 779 + getDescriptor().hashCode();
            if (hasClientType()) {
                hash2 = (((hash2 * 37) + 1) * 53) + getClientType().hashCode();
            }
            if (hasClientVersion()) {
                hash2 = (((hash2 * 37) + 2) * 53) + getClientVersion().hashCode();
            }
            if (hasDeviceUuid()) {
                hash = (((hash2 * 37) + 3) * 53) + getDeviceUuid().hashCode();
            } else {
                hash = hash2;
            }
            int hash3 = (hash * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash3;
            return hash3;
        }

        public static UserAgent parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static UserAgent parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static UserAgent parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static UserAgent parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static UserAgent parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static UserAgent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static UserAgent parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static UserAgent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static UserAgent parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static UserAgent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static UserAgent parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static UserAgent parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(UserAgent prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            UserAgent userAgent = DEFAULT_INSTANCE;
            if (this != userAgent) {
                return new Builder().mergeFrom(this);
            }
            return new Builder();
        }

        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static UserAgent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<UserAgent> parser() {
            return PARSER;
        }

        public Parser<UserAgent> getParserForType() {
            return PARSER;
        }

        public UserAgent getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements UserAgentOrBuilder {
            private SingleFieldBuilderV3<StringValue, StringValue.Builder, StringValueOrBuilder> clientTypeBuilder_;
            private StringValue clientType_;
            private SingleFieldBuilderV3<StringValue, StringValue.Builder, StringValueOrBuilder> clientVersionBuilder_;
            private StringValue clientVersion_;
            private SingleFieldBuilderV3<StringValue, StringValue.Builder, StringValueOrBuilder> deviceUuidBuilder_;
            private StringValue deviceUuid_;

            public static final Descriptors.Descriptor getDescriptor() {
                return Analytics.internal_static_com_stripe_proto_model_rest_UserAgent_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Analytics.internal_static_com_stripe_proto_model_rest_UserAgent_fieldAccessorTable.ensureFieldAccessorsInitialized(UserAgent.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean unused = UserAgent.alwaysUseFieldBuilders;
            }

            public Builder clear() {
                super.clear();
                if (this.clientTypeBuilder_ == null) {
                    this.clientType_ = null;
                } else {
                    this.clientType_ = null;
                    this.clientTypeBuilder_ = null;
                }
                if (this.clientVersionBuilder_ == null) {
                    this.clientVersion_ = null;
                } else {
                    this.clientVersion_ = null;
                    this.clientVersionBuilder_ = null;
                }
                if (this.deviceUuidBuilder_ == null) {
                    this.deviceUuid_ = null;
                } else {
                    this.deviceUuid_ = null;
                    this.deviceUuidBuilder_ = null;
                }
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Analytics.internal_static_com_stripe_proto_model_rest_UserAgent_descriptor;
            }

            public UserAgent getDefaultInstanceForType() {
                return UserAgent.getDefaultInstance();
            }

            public UserAgent build() {
                UserAgent result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            public UserAgent buildPartial() {
                UserAgent result = new UserAgent(this);
                SingleFieldBuilderV3<StringValue, StringValue.Builder, StringValueOrBuilder> singleFieldBuilderV3 = this.clientTypeBuilder_;
                if (singleFieldBuilderV3 == null) {
                    result.clientType_ = this.clientType_;
                } else {
                    result.clientType_ = singleFieldBuilderV3.build();
                }
                SingleFieldBuilderV3<StringValue, StringValue.Builder, StringValueOrBuilder> singleFieldBuilderV32 = this.clientVersionBuilder_;
                if (singleFieldBuilderV32 == null) {
                    result.clientVersion_ = this.clientVersion_;
                } else {
                    result.clientVersion_ = singleFieldBuilderV32.build();
                }
                SingleFieldBuilderV3<StringValue, StringValue.Builder, StringValueOrBuilder> singleFieldBuilderV33 = this.deviceUuidBuilder_;
                if (singleFieldBuilderV33 == null) {
                    result.deviceUuid_ = this.deviceUuid_;
                } else {
                    result.deviceUuid_ = singleFieldBuilderV33.build();
                }
                onBuilt();
                return result;
            }

            public Builder clone() {
                return super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof UserAgent) {
                    return mergeFrom((UserAgent) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(UserAgent other) {
                if (other == UserAgent.getDefaultInstance()) {
                    return this;
                }
                if (other.hasClientType()) {
                    mergeClientType(other.getClientType());
                }
                if (other.hasClientVersion()) {
                    mergeClientVersion(other.getClientVersion());
                }
                if (other.hasDeviceUuid()) {
                    mergeDeviceUuid(other.getDeviceUuid());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                UserAgent parsedMessage = null;
                try {
                    parsedMessage = UserAgent.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (UserAgent) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public boolean hasClientType() {
                return (this.clientTypeBuilder_ == null && this.clientType_ == null) ? false : true;
            }

            public StringValue getClientType() {
                SingleFieldBuilderV3<StringValue, StringValue.Builder, StringValueOrBuilder> singleFieldBuilderV3 = this.clientTypeBuilder_;
                if (singleFieldBuilderV3 == null) {
                    StringValue stringValue = this.clientType_;
                    return stringValue == null ? StringValue.getDefaultInstance() : stringValue;
                }
                return singleFieldBuilderV3.getMessage();
            }

            public Builder setClientType(StringValue value) {
                SingleFieldBuilderV3<StringValue, StringValue.Builder, StringValueOrBuilder> singleFieldBuilderV3 = this.clientTypeBuilder_;
                if (singleFieldBuilderV3 == null) {
                    Objects.requireNonNull(value);
                    this.clientType_ = value;
                    onChanged();
                } else {
                    singleFieldBuilderV3.setMessage(value);
                }
                return this;
            }

            public Builder setClientType(StringValue.Builder builderForValue) {
                SingleFieldBuilderV3<StringValue, StringValue.Builder, StringValueOrBuilder> singleFieldBuilderV3 = this.clientTypeBuilder_;
                if (singleFieldBuilderV3 == null) {
                    this.clientType_ = builderForValue.build();
                    onChanged();
                } else {
                    singleFieldBuilderV3.setMessage(builderForValue.build());
                }
                return this;
            }

            public Builder mergeClientType(StringValue value) {
                SingleFieldBuilderV3<StringValue, StringValue.Builder, StringValueOrBuilder> singleFieldBuilderV3 = this.clientTypeBuilder_;
                if (singleFieldBuilderV3 == null) {
                    StringValue stringValue = this.clientType_;
                    if (stringValue != null) {
                        this.clientType_ = StringValue.newBuilder(stringValue).mergeFrom(value).buildPartial();
                    } else {
                        this.clientType_ = value;
                    }
                    onChanged();
                } else {
                    singleFieldBuilderV3.mergeFrom(value);
                }
                return this;
            }

            public Builder clearClientType() {
                if (this.clientTypeBuilder_ == null) {
                    this.clientType_ = null;
                    onChanged();
                } else {
                    this.clientType_ = null;
                    this.clientTypeBuilder_ = null;
                }
                return this;
            }

            public StringValue.Builder getClientTypeBuilder() {
                onChanged();
                return getClientTypeFieldBuilder().getBuilder();
            }

            public StringValueOrBuilder getClientTypeOrBuilder() {
                SingleFieldBuilderV3<StringValue, StringValue.Builder, StringValueOrBuilder> singleFieldBuilderV3 = this.clientTypeBuilder_;
                if (singleFieldBuilderV3 != null) {
                    return singleFieldBuilderV3.getMessageOrBuilder();
                }
                StringValue stringValue = this.clientType_;
                return stringValue == null ? StringValue.getDefaultInstance() : stringValue;
            }

            private SingleFieldBuilderV3<StringValue, StringValue.Builder, StringValueOrBuilder> getClientTypeFieldBuilder() {
                if (this.clientTypeBuilder_ == null) {
                    this.clientTypeBuilder_ = new SingleFieldBuilderV3<>(getClientType(), getParentForChildren(), isClean());
                    this.clientType_ = null;
                }
                return this.clientTypeBuilder_;
            }

            public boolean hasClientVersion() {
                return (this.clientVersionBuilder_ == null && this.clientVersion_ == null) ? false : true;
            }

            public StringValue getClientVersion() {
                SingleFieldBuilderV3<StringValue, StringValue.Builder, StringValueOrBuilder> singleFieldBuilderV3 = this.clientVersionBuilder_;
                if (singleFieldBuilderV3 == null) {
                    StringValue stringValue = this.clientVersion_;
                    return stringValue == null ? StringValue.getDefaultInstance() : stringValue;
                }
                return singleFieldBuilderV3.getMessage();
            }

            public Builder setClientVersion(StringValue value) {
                SingleFieldBuilderV3<StringValue, StringValue.Builder, StringValueOrBuilder> singleFieldBuilderV3 = this.clientVersionBuilder_;
                if (singleFieldBuilderV3 == null) {
                    Objects.requireNonNull(value);
                    this.clientVersion_ = value;
                    onChanged();
                } else {
                    singleFieldBuilderV3.setMessage(value);
                }
                return this;
            }

            public Builder setClientVersion(StringValue.Builder builderForValue) {
                SingleFieldBuilderV3<StringValue, StringValue.Builder, StringValueOrBuilder> singleFieldBuilderV3 = this.clientVersionBuilder_;
                if (singleFieldBuilderV3 == null) {
                    this.clientVersion_ = builderForValue.build();
                    onChanged();
                } else {
                    singleFieldBuilderV3.setMessage(builderForValue.build());
                }
                return this;
            }

            public Builder mergeClientVersion(StringValue value) {
                SingleFieldBuilderV3<StringValue, StringValue.Builder, StringValueOrBuilder> singleFieldBuilderV3 = this.clientVersionBuilder_;
                if (singleFieldBuilderV3 == null) {
                    StringValue stringValue = this.clientVersion_;
                    if (stringValue != null) {
                        this.clientVersion_ = StringValue.newBuilder(stringValue).mergeFrom(value).buildPartial();
                    } else {
                        this.clientVersion_ = value;
                    }
                    onChanged();
                } else {
                    singleFieldBuilderV3.mergeFrom(value);
                }
                return this;
            }

            public Builder clearClientVersion() {
                if (this.clientVersionBuilder_ == null) {
                    this.clientVersion_ = null;
                    onChanged();
                } else {
                    this.clientVersion_ = null;
                    this.clientVersionBuilder_ = null;
                }
                return this;
            }

            public StringValue.Builder getClientVersionBuilder() {
                onChanged();
                return getClientVersionFieldBuilder().getBuilder();
            }

            public StringValueOrBuilder getClientVersionOrBuilder() {
                SingleFieldBuilderV3<StringValue, StringValue.Builder, StringValueOrBuilder> singleFieldBuilderV3 = this.clientVersionBuilder_;
                if (singleFieldBuilderV3 != null) {
                    return singleFieldBuilderV3.getMessageOrBuilder();
                }
                StringValue stringValue = this.clientVersion_;
                return stringValue == null ? StringValue.getDefaultInstance() : stringValue;
            }

            private SingleFieldBuilderV3<StringValue, StringValue.Builder, StringValueOrBuilder> getClientVersionFieldBuilder() {
                if (this.clientVersionBuilder_ == null) {
                    this.clientVersionBuilder_ = new SingleFieldBuilderV3<>(getClientVersion(), getParentForChildren(), isClean());
                    this.clientVersion_ = null;
                }
                return this.clientVersionBuilder_;
            }

            public boolean hasDeviceUuid() {
                return (this.deviceUuidBuilder_ == null && this.deviceUuid_ == null) ? false : true;
            }

            public StringValue getDeviceUuid() {
                SingleFieldBuilderV3<StringValue, StringValue.Builder, StringValueOrBuilder> singleFieldBuilderV3 = this.deviceUuidBuilder_;
                if (singleFieldBuilderV3 == null) {
                    StringValue stringValue = this.deviceUuid_;
                    return stringValue == null ? StringValue.getDefaultInstance() : stringValue;
                }
                return singleFieldBuilderV3.getMessage();
            }

            public Builder setDeviceUuid(StringValue value) {
                SingleFieldBuilderV3<StringValue, StringValue.Builder, StringValueOrBuilder> singleFieldBuilderV3 = this.deviceUuidBuilder_;
                if (singleFieldBuilderV3 == null) {
                    Objects.requireNonNull(value);
                    this.deviceUuid_ = value;
                    onChanged();
                } else {
                    singleFieldBuilderV3.setMessage(value);
                }
                return this;
            }

            public Builder setDeviceUuid(StringValue.Builder builderForValue) {
                SingleFieldBuilderV3<StringValue, StringValue.Builder, StringValueOrBuilder> singleFieldBuilderV3 = this.deviceUuidBuilder_;
                if (singleFieldBuilderV3 == null) {
                    this.deviceUuid_ = builderForValue.build();
                    onChanged();
                } else {
                    singleFieldBuilderV3.setMessage(builderForValue.build());
                }
                return this;
            }

            public Builder mergeDeviceUuid(StringValue value) {
                SingleFieldBuilderV3<StringValue, StringValue.Builder, StringValueOrBuilder> singleFieldBuilderV3 = this.deviceUuidBuilder_;
                if (singleFieldBuilderV3 == null) {
                    StringValue stringValue = this.deviceUuid_;
                    if (stringValue != null) {
                        this.deviceUuid_ = StringValue.newBuilder(stringValue).mergeFrom(value).buildPartial();
                    } else {
                        this.deviceUuid_ = value;
                    }
                    onChanged();
                } else {
                    singleFieldBuilderV3.mergeFrom(value);
                }
                return this;
            }

            public Builder clearDeviceUuid() {
                if (this.deviceUuidBuilder_ == null) {
                    this.deviceUuid_ = null;
                    onChanged();
                } else {
                    this.deviceUuid_ = null;
                    this.deviceUuidBuilder_ = null;
                }
                return this;
            }

            public StringValue.Builder getDeviceUuidBuilder() {
                onChanged();
                return getDeviceUuidFieldBuilder().getBuilder();
            }

            public StringValueOrBuilder getDeviceUuidOrBuilder() {
                SingleFieldBuilderV3<StringValue, StringValue.Builder, StringValueOrBuilder> singleFieldBuilderV3 = this.deviceUuidBuilder_;
                if (singleFieldBuilderV3 != null) {
                    return singleFieldBuilderV3.getMessageOrBuilder();
                }
                StringValue stringValue = this.deviceUuid_;
                return stringValue == null ? StringValue.getDefaultInstance() : stringValue;
            }

            private SingleFieldBuilderV3<StringValue, StringValue.Builder, StringValueOrBuilder> getDeviceUuidFieldBuilder() {
                if (this.deviceUuidBuilder_ == null) {
                    this.deviceUuidBuilder_ = new SingleFieldBuilderV3<>(getDeviceUuid(), getParentForChildren(), isClean());
                    this.deviceUuid_ = null;
                }
                return this.deviceUuidBuilder_;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            public final boolean isInitialized() {
                return true;
            }
        }
    }

    public interface UserAgentOrBuilder extends MessageOrBuilder {
        StringValue getClientType();

        StringValueOrBuilder getClientTypeOrBuilder();

        StringValue getClientVersion();

        StringValueOrBuilder getClientVersionOrBuilder();

        StringValue getDeviceUuid();

        StringValueOrBuilder getDeviceUuidOrBuilder();

        boolean hasClientType();

        boolean hasClientVersion();

        boolean hasDeviceUuid();
    }

    public static final class TerminalUserAgent extends GeneratedMessageV3 implements TerminalUserAgentOrBuilder {
        public static final int POS_DEVICE_INFO_FIELD_NUMBER = 2;
        public static final int POS_VERSION_INFO_FIELD_NUMBER = 1;
        public static final int READER_DEVICE_INFO_FIELD_NUMBER = 4;
        public static final int READER_VERSION_INFO_FIELD_NUMBER = 3;
        private static final TerminalUserAgent DEFAULT_INSTANCE = new TerminalUserAgent();
        private static final Parser<TerminalUserAgent> PARSER = new AbstractParser<TerminalUserAgent>() {
            public TerminalUserAgent parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new TerminalUserAgent(input, extensionRegistry);
            }
        };
        private static final long serialVersionUID = 0;
        private byte memoizedIsInitialized;
        private DeviceInfo posDeviceInfo_;
        private VersionInfoPb posVersionInfo_;
        private DeviceInfo readerDeviceInfo_;
        private VersionInfoPb readerVersionInfo_;

        private TerminalUserAgent(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private TerminalUserAgent() {
            this.memoizedIsInitialized = -1;
        }

        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new TerminalUserAgent();
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private TerminalUserAgent(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder unknownFields2 = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    if (tag == 0) {
                        done = true;
                    } else if (tag == 10) {
                        VersionInfoPb.Builder subBuilder = null;
                        if (this.posVersionInfo_ != null) {
                            subBuilder = this.posVersionInfo_.toBuilder();
                        }
                        this.posVersionInfo_ = input.readMessage(VersionInfoPb.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(this.posVersionInfo_);
                            this.posVersionInfo_ = subBuilder.buildPartial();
                        }
                    } else if (tag == 18) {
                        DeviceInfo.Builder subBuilder2 = null;
                        if (this.posDeviceInfo_ != null) {
                            subBuilder2 = this.posDeviceInfo_.toBuilder();
                        }
                        this.posDeviceInfo_ = input.readMessage(DeviceInfo.parser(), extensionRegistry);
                        if (subBuilder2 != null) {
                            subBuilder2.mergeFrom(this.posDeviceInfo_);
                            this.posDeviceInfo_ = subBuilder2.buildPartial();
                        }
                    } else if (tag == 26) {
                        VersionInfoPb.Builder subBuilder3 = null;
                        if (this.readerVersionInfo_ != null) {
                            subBuilder3 = this.readerVersionInfo_.toBuilder();
                        }
                        this.readerVersionInfo_ = input.readMessage(VersionInfoPb.parser(), extensionRegistry);
                        if (subBuilder3 != null) {
                            subBuilder3.mergeFrom(this.readerVersionInfo_);
                            this.readerVersionInfo_ = subBuilder3.buildPartial();
                        }
                    } else if (tag == 34) {
                        DeviceInfo.Builder subBuilder4 = null;
                        if (this.readerDeviceInfo_ != null) {
                            subBuilder4 = this.readerDeviceInfo_.toBuilder();
                        }
                        this.readerDeviceInfo_ = input.readMessage(DeviceInfo.parser(), extensionRegistry);
                        if (subBuilder4 != null) {
                            subBuilder4.mergeFrom(this.readerDeviceInfo_);
                            this.readerDeviceInfo_ = subBuilder4.buildPartial();
                        }
                    } else if (!parseUnknownField(input, unknownFields2, extensionRegistry, tag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e2) {
                throw new InvalidProtocolBufferException(e2).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields2.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Analytics.internal_static_com_stripe_proto_model_rest_TerminalUserAgent_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Analytics.internal_static_com_stripe_proto_model_rest_TerminalUserAgent_fieldAccessorTable.ensureFieldAccessorsInitialized(TerminalUserAgent.class, Builder.class);
        }

        public boolean hasPosVersionInfo() {
            return this.posVersionInfo_ != null;
        }

        public VersionInfoPb getPosVersionInfo() {
            VersionInfoPb versionInfoPb = this.posVersionInfo_;
            return versionInfoPb == null ? VersionInfoPb.getDefaultInstance() : versionInfoPb;
        }

        public VersionInfoPbOrBuilder getPosVersionInfoOrBuilder() {
            return getPosVersionInfo();
        }

        public boolean hasPosDeviceInfo() {
            return this.posDeviceInfo_ != null;
        }

        public DeviceInfo getPosDeviceInfo() {
            DeviceInfo deviceInfo = this.posDeviceInfo_;
            return deviceInfo == null ? DeviceInfo.getDefaultInstance() : deviceInfo;
        }

        public DeviceInfoOrBuilder getPosDeviceInfoOrBuilder() {
            return getPosDeviceInfo();
        }

        public boolean hasReaderVersionInfo() {
            return this.readerVersionInfo_ != null;
        }

        public VersionInfoPb getReaderVersionInfo() {
            VersionInfoPb versionInfoPb = this.readerVersionInfo_;
            return versionInfoPb == null ? VersionInfoPb.getDefaultInstance() : versionInfoPb;
        }

        public VersionInfoPbOrBuilder getReaderVersionInfoOrBuilder() {
            return getReaderVersionInfo();
        }

        public boolean hasReaderDeviceInfo() {
            return this.readerDeviceInfo_ != null;
        }

        public DeviceInfo getReaderDeviceInfo() {
            DeviceInfo deviceInfo = this.readerDeviceInfo_;
            return deviceInfo == null ? DeviceInfo.getDefaultInstance() : deviceInfo;
        }

        public DeviceInfoOrBuilder getReaderDeviceInfoOrBuilder() {
            return getReaderDeviceInfo();
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.posVersionInfo_ != null) {
                output.writeMessage(1, getPosVersionInfo());
            }
            if (this.posDeviceInfo_ != null) {
                output.writeMessage(2, getPosDeviceInfo());
            }
            if (this.readerVersionInfo_ != null) {
                output.writeMessage(3, getReaderVersionInfo());
            }
            if (this.readerDeviceInfo_ != null) {
                output.writeMessage(4, getReaderDeviceInfo());
            }
            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (this.posVersionInfo_ != null) {
                size2 = 0 + CodedOutputStream.computeMessageSize(1, getPosVersionInfo());
            }
            if (this.posDeviceInfo_ != null) {
                size2 += CodedOutputStream.computeMessageSize(2, getPosDeviceInfo());
            }
            if (this.readerVersionInfo_ != null) {
                size2 += CodedOutputStream.computeMessageSize(3, getReaderVersionInfo());
            }
            if (this.readerDeviceInfo_ != null) {
                size2 += CodedOutputStream.computeMessageSize(4, getReaderDeviceInfo());
            }
            int serializedSize = size2 + this.unknownFields.getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof TerminalUserAgent)) {
                return super.equals(obj);
            }
            TerminalUserAgent other = (TerminalUserAgent) obj;
            if (hasPosVersionInfo() != other.hasPosVersionInfo()) {
                return false;
            }
            if ((hasPosVersionInfo() && !getPosVersionInfo().equals(other.getPosVersionInfo())) || hasPosDeviceInfo() != other.hasPosDeviceInfo()) {
                return false;
            }
            if ((hasPosDeviceInfo() && !getPosDeviceInfo().equals(other.getPosDeviceInfo())) || hasReaderVersionInfo() != other.hasReaderVersionInfo()) {
                return false;
            }
            if ((hasReaderVersionInfo() && !getReaderVersionInfo().equals(other.getReaderVersionInfo())) || hasReaderDeviceInfo() != other.hasReaderDeviceInfo()) {
                return false;
            }
            if ((!hasReaderDeviceInfo() || getReaderDeviceInfo().equals(other.getReaderDeviceInfo())) && this.unknownFields.equals(other.unknownFields)) {
                return true;
            }
            return false;
        }

        public int hashCode() {
            int hash;
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash2 = 779 + getDescriptor().hashCode();
            if (hasPosVersionInfo()) {
                hash2 = (((hash2 * 37) + 1) * 53) + getPosVersionInfo().hashCode();
            }
            if (hasPosDeviceInfo()) {
                hash2 = (((hash2 * 37) + 2) * 53) + getPosDeviceInfo().hashCode();
            }
            if (hasReaderVersionInfo()) {
                hash2 = (((hash2 * 37) + 3) * 53) + getReaderVersionInfo().hashCode();
            }
            if (hasReaderDeviceInfo()) {
                hash = (((hash2 * 37) + 4) * 53) + getReaderDeviceInfo().hashCode();
            } else {
                hash = hash2;
            }
            int hash3 = (hash * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash3;
            return hash3;
        }

        public static TerminalUserAgent parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static TerminalUserAgent parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static TerminalUserAgent parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static TerminalUserAgent parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static TerminalUserAgent parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static TerminalUserAgent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static TerminalUserAgent parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static TerminalUserAgent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static TerminalUserAgent parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static TerminalUserAgent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static TerminalUserAgent parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static TerminalUserAgent parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(TerminalUserAgent prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            TerminalUserAgent terminalUserAgent = DEFAULT_INSTANCE;
            if (this != terminalUserAgent) {
                return new Builder().mergeFrom(this);
            }
            return new Builder();
        }

        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static TerminalUserAgent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<TerminalUserAgent> parser() {
            return PARSER;
        }

        public Parser<TerminalUserAgent> getParserForType() {
            return PARSER;
        }

        public TerminalUserAgent getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements TerminalUserAgentOrBuilder {
            private SingleFieldBuilderV3<DeviceInfo, DeviceInfo.Builder, DeviceInfoOrBuilder> posDeviceInfoBuilder_;
            private DeviceInfo posDeviceInfo_;
            private SingleFieldBuilderV3<VersionInfoPb, VersionInfoPb.Builder, VersionInfoPbOrBuilder> posVersionInfoBuilder_;
            private VersionInfoPb posVersionInfo_;
            private SingleFieldBuilderV3<DeviceInfo, DeviceInfo.Builder, DeviceInfoOrBuilder> readerDeviceInfoBuilder_;
            private DeviceInfo readerDeviceInfo_;
            private SingleFieldBuilderV3<VersionInfoPb, VersionInfoPb.Builder, VersionInfoPbOrBuilder> readerVersionInfoBuilder_;
            private VersionInfoPb readerVersionInfo_;

            public static final Descriptors.Descriptor getDescriptor() {
                return Analytics.internal_static_com_stripe_proto_model_rest_TerminalUserAgent_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Analytics.internal_static_com_stripe_proto_model_rest_TerminalUserAgent_fieldAccessorTable.ensureFieldAccessorsInitialized(TerminalUserAgent.class, Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean unused = TerminalUserAgent.alwaysUseFieldBuilders;
            }

            public Builder clear() {
                super.clear();
                if (this.posVersionInfoBuilder_ == null) {
                    this.posVersionInfo_ = null;
                } else {
                    this.posVersionInfo_ = null;
                    this.posVersionInfoBuilder_ = null;
                }
                if (this.posDeviceInfoBuilder_ == null) {
                    this.posDeviceInfo_ = null;
                } else {
                    this.posDeviceInfo_ = null;
                    this.posDeviceInfoBuilder_ = null;
                }
                if (this.readerVersionInfoBuilder_ == null) {
                    this.readerVersionInfo_ = null;
                } else {
                    this.readerVersionInfo_ = null;
                    this.readerVersionInfoBuilder_ = null;
                }
                if (this.readerDeviceInfoBuilder_ == null) {
                    this.readerDeviceInfo_ = null;
                } else {
                    this.readerDeviceInfo_ = null;
                    this.readerDeviceInfoBuilder_ = null;
                }
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Analytics.internal_static_com_stripe_proto_model_rest_TerminalUserAgent_descriptor;
            }

            public TerminalUserAgent getDefaultInstanceForType() {
                return TerminalUserAgent.getDefaultInstance();
            }

            public TerminalUserAgent build() {
                TerminalUserAgent result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            public TerminalUserAgent buildPartial() {
                TerminalUserAgent result = new TerminalUserAgent(this);
                SingleFieldBuilderV3<VersionInfoPb, VersionInfoPb.Builder, VersionInfoPbOrBuilder> singleFieldBuilderV3 = this.posVersionInfoBuilder_;
                if (singleFieldBuilderV3 == null) {
                    result.posVersionInfo_ = this.posVersionInfo_;
                } else {
                    result.posVersionInfo_ = singleFieldBuilderV3.build();
                }
                SingleFieldBuilderV3<DeviceInfo, DeviceInfo.Builder, DeviceInfoOrBuilder> singleFieldBuilderV32 = this.posDeviceInfoBuilder_;
                if (singleFieldBuilderV32 == null) {
                    result.posDeviceInfo_ = this.posDeviceInfo_;
                } else {
                    result.posDeviceInfo_ = singleFieldBuilderV32.build();
                }
                SingleFieldBuilderV3<VersionInfoPb, VersionInfoPb.Builder, VersionInfoPbOrBuilder> singleFieldBuilderV33 = this.readerVersionInfoBuilder_;
                if (singleFieldBuilderV33 == null) {
                    result.readerVersionInfo_ = this.readerVersionInfo_;
                } else {
                    result.readerVersionInfo_ = singleFieldBuilderV33.build();
                }
                SingleFieldBuilderV3<DeviceInfo, DeviceInfo.Builder, DeviceInfoOrBuilder> singleFieldBuilderV34 = this.readerDeviceInfoBuilder_;
                if (singleFieldBuilderV34 == null) {
                    result.readerDeviceInfo_ = this.readerDeviceInfo_;
                } else {
                    result.readerDeviceInfo_ = singleFieldBuilderV34.build();
                }
                onBuilt();
                return result;
            }

            public Builder clone() {
                return super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof TerminalUserAgent) {
                    return mergeFrom((TerminalUserAgent) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(TerminalUserAgent other) {
                if (other == TerminalUserAgent.getDefaultInstance()) {
                    return this;
                }
                if (other.hasPosVersionInfo()) {
                    mergePosVersionInfo(other.getPosVersionInfo());
                }
                if (other.hasPosDeviceInfo()) {
                    mergePosDeviceInfo(other.getPosDeviceInfo());
                }
                if (other.hasReaderVersionInfo()) {
                    mergeReaderVersionInfo(other.getReaderVersionInfo());
                }
                if (other.hasReaderDeviceInfo()) {
                    mergeReaderDeviceInfo(other.getReaderDeviceInfo());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                TerminalUserAgent parsedMessage = null;
                try {
                    parsedMessage = TerminalUserAgent.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (TerminalUserAgent) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public boolean hasPosVersionInfo() {
                return (this.posVersionInfoBuilder_ == null && this.posVersionInfo_ == null) ? false : true;
            }

            public VersionInfoPb getPosVersionInfo() {
                SingleFieldBuilderV3<VersionInfoPb, VersionInfoPb.Builder, VersionInfoPbOrBuilder> singleFieldBuilderV3 = this.posVersionInfoBuilder_;
                if (singleFieldBuilderV3 == null) {
                    VersionInfoPb versionInfoPb = this.posVersionInfo_;
                    return versionInfoPb == null ? VersionInfoPb.getDefaultInstance() : versionInfoPb;
                }
                return singleFieldBuilderV3.getMessage();
            }

            public Builder setPosVersionInfo(VersionInfoPb value) {
                SingleFieldBuilderV3<VersionInfoPb, VersionInfoPb.Builder, VersionInfoPbOrBuilder> singleFieldBuilderV3 = this.posVersionInfoBuilder_;
                if (singleFieldBuilderV3 == null) {
                    Objects.requireNonNull(value);
                    this.posVersionInfo_ = value;
                    onChanged();
                } else {
                    singleFieldBuilderV3.setMessage(value);
                }
                return this;
            }

            public Builder setPosVersionInfo(VersionInfoPb.Builder builderForValue) {
                SingleFieldBuilderV3<VersionInfoPb, VersionInfoPb.Builder, VersionInfoPbOrBuilder> singleFieldBuilderV3 = this.posVersionInfoBuilder_;
                if (singleFieldBuilderV3 == null) {
                    this.posVersionInfo_ = builderForValue.build();
                    onChanged();
                } else {
                    singleFieldBuilderV3.setMessage(builderForValue.build());
                }
                return this;
            }

            public Builder mergePosVersionInfo(VersionInfoPb value) {
                SingleFieldBuilderV3<VersionInfoPb, VersionInfoPb.Builder, VersionInfoPbOrBuilder> singleFieldBuilderV3 = this.posVersionInfoBuilder_;
                if (singleFieldBuilderV3 == null) {
                    VersionInfoPb versionInfoPb = this.posVersionInfo_;
                    if (versionInfoPb != null) {
                        this.posVersionInfo_ = VersionInfoPb.newBuilder(versionInfoPb).mergeFrom(value).buildPartial();
                    } else {
                        this.posVersionInfo_ = value;
                    }
                    onChanged();
                } else {
                    singleFieldBuilderV3.mergeFrom(value);
                }
                return this;
            }

            public Builder clearPosVersionInfo() {
                if (this.posVersionInfoBuilder_ == null) {
                    this.posVersionInfo_ = null;
                    onChanged();
                } else {
                    this.posVersionInfo_ = null;
                    this.posVersionInfoBuilder_ = null;
                }
                return this;
            }

            public VersionInfoPb.Builder getPosVersionInfoBuilder() {
                onChanged();
                return getPosVersionInfoFieldBuilder().getBuilder();
            }

            public VersionInfoPbOrBuilder getPosVersionInfoOrBuilder() {
                SingleFieldBuilderV3<VersionInfoPb, VersionInfoPb.Builder, VersionInfoPbOrBuilder> singleFieldBuilderV3 = this.posVersionInfoBuilder_;
                if (singleFieldBuilderV3 != null) {
                    return singleFieldBuilderV3.getMessageOrBuilder();
                }
                VersionInfoPb versionInfoPb = this.posVersionInfo_;
                return versionInfoPb == null ? VersionInfoPb.getDefaultInstance() : versionInfoPb;
            }

            private SingleFieldBuilderV3<VersionInfoPb, VersionInfoPb.Builder, VersionInfoPbOrBuilder> getPosVersionInfoFieldBuilder() {
                if (this.posVersionInfoBuilder_ == null) {
                    this.posVersionInfoBuilder_ = new SingleFieldBuilderV3<>(getPosVersionInfo(), getParentForChildren(), isClean());
                    this.posVersionInfo_ = null;
                }
                return this.posVersionInfoBuilder_;
            }

            public boolean hasPosDeviceInfo() {
                return (this.posDeviceInfoBuilder_ == null && this.posDeviceInfo_ == null) ? false : true;
            }

            public DeviceInfo getPosDeviceInfo() {
                SingleFieldBuilderV3<DeviceInfo, DeviceInfo.Builder, DeviceInfoOrBuilder> singleFieldBuilderV3 = this.posDeviceInfoBuilder_;
                if (singleFieldBuilderV3 == null) {
                    DeviceInfo deviceInfo = this.posDeviceInfo_;
                    return deviceInfo == null ? DeviceInfo.getDefaultInstance() : deviceInfo;
                }
                return singleFieldBuilderV3.getMessage();
            }

            public Builder setPosDeviceInfo(DeviceInfo value) {
                SingleFieldBuilderV3<DeviceInfo, DeviceInfo.Builder, DeviceInfoOrBuilder> singleFieldBuilderV3 = this.posDeviceInfoBuilder_;
                if (singleFieldBuilderV3 == null) {
                    Objects.requireNonNull(value);
                    this.posDeviceInfo_ = value;
                    onChanged();
                } else {
                    singleFieldBuilderV3.setMessage(value);
                }
                return this;
            }

            public Builder setPosDeviceInfo(DeviceInfo.Builder builderForValue) {
                SingleFieldBuilderV3<DeviceInfo, DeviceInfo.Builder, DeviceInfoOrBuilder> singleFieldBuilderV3 = this.posDeviceInfoBuilder_;
                if (singleFieldBuilderV3 == null) {
                    this.posDeviceInfo_ = builderForValue.build();
                    onChanged();
                } else {
                    singleFieldBuilderV3.setMessage(builderForValue.build());
                }
                return this;
            }

            public Builder mergePosDeviceInfo(DeviceInfo value) {
                SingleFieldBuilderV3<DeviceInfo, DeviceInfo.Builder, DeviceInfoOrBuilder> singleFieldBuilderV3 = this.posDeviceInfoBuilder_;
                if (singleFieldBuilderV3 == null) {
                    DeviceInfo deviceInfo = this.posDeviceInfo_;
                    if (deviceInfo != null) {
                        this.posDeviceInfo_ = DeviceInfo.newBuilder(deviceInfo).mergeFrom(value).buildPartial();
                    } else {
                        this.posDeviceInfo_ = value;
                    }
                    onChanged();
                } else {
                    singleFieldBuilderV3.mergeFrom(value);
                }
                return this;
            }

            public Builder clearPosDeviceInfo() {
                if (this.posDeviceInfoBuilder_ == null) {
                    this.posDeviceInfo_ = null;
                    onChanged();
                } else {
                    this.posDeviceInfo_ = null;
                    this.posDeviceInfoBuilder_ = null;
                }
                return this;
            }

            public DeviceInfo.Builder getPosDeviceInfoBuilder() {
                onChanged();
                return getPosDeviceInfoFieldBuilder().getBuilder();
            }

            public DeviceInfoOrBuilder getPosDeviceInfoOrBuilder() {
                SingleFieldBuilderV3<DeviceInfo, DeviceInfo.Builder, DeviceInfoOrBuilder> singleFieldBuilderV3 = this.posDeviceInfoBuilder_;
                if (singleFieldBuilderV3 != null) {
                    return singleFieldBuilderV3.getMessageOrBuilder();
                }
                DeviceInfo deviceInfo = this.posDeviceInfo_;
                return deviceInfo == null ? DeviceInfo.getDefaultInstance() : deviceInfo;
            }

            private SingleFieldBuilderV3<DeviceInfo, DeviceInfo.Builder, DeviceInfoOrBuilder> getPosDeviceInfoFieldBuilder() {
                if (this.posDeviceInfoBuilder_ == null) {
                    this.posDeviceInfoBuilder_ = new SingleFieldBuilderV3<>(getPosDeviceInfo(), getParentForChildren(), isClean());
                    this.posDeviceInfo_ = null;
                }
                return this.posDeviceInfoBuilder_;
            }

            public boolean hasReaderVersionInfo() {
                return (this.readerVersionInfoBuilder_ == null && this.readerVersionInfo_ == null) ? false : true;
            }

            public VersionInfoPb getReaderVersionInfo() {
                SingleFieldBuilderV3<VersionInfoPb, VersionInfoPb.Builder, VersionInfoPbOrBuilder> singleFieldBuilderV3 = this.readerVersionInfoBuilder_;
                if (singleFieldBuilderV3 == null) {
                    VersionInfoPb versionInfoPb = this.readerVersionInfo_;
                    return versionInfoPb == null ? VersionInfoPb.getDefaultInstance() : versionInfoPb;
                }
                return singleFieldBuilderV3.getMessage();
            }

            public Builder setReaderVersionInfo(VersionInfoPb value) {
                SingleFieldBuilderV3<VersionInfoPb, VersionInfoPb.Builder, VersionInfoPbOrBuilder> singleFieldBuilderV3 = this.readerVersionInfoBuilder_;
                if (singleFieldBuilderV3 == null) {
                    Objects.requireNonNull(value);
                    this.readerVersionInfo_ = value;
                    onChanged();
                } else {
                    singleFieldBuilderV3.setMessage(value);
                }
                return this;
            }

            public Builder setReaderVersionInfo(VersionInfoPb.Builder builderForValue) {
                SingleFieldBuilderV3<VersionInfoPb, VersionInfoPb.Builder, VersionInfoPbOrBuilder> singleFieldBuilderV3 = this.readerVersionInfoBuilder_;
                if (singleFieldBuilderV3 == null) {
                    this.readerVersionInfo_ = builderForValue.build();
                    onChanged();
                } else {
                    singleFieldBuilderV3.setMessage(builderForValue.build());
                }
                return this;
            }

            public Builder mergeReaderVersionInfo(VersionInfoPb value) {
                SingleFieldBuilderV3<VersionInfoPb, VersionInfoPb.Builder, VersionInfoPbOrBuilder> singleFieldBuilderV3 = this.readerVersionInfoBuilder_;
                if (singleFieldBuilderV3 == null) {
                    VersionInfoPb versionInfoPb = this.readerVersionInfo_;
                    if (versionInfoPb != null) {
                        this.readerVersionInfo_ = VersionInfoPb.newBuilder(versionInfoPb).mergeFrom(value).buildPartial();
                    } else {
                        this.readerVersionInfo_ = value;
                    }
                    onChanged();
                } else {
                    singleFieldBuilderV3.mergeFrom(value);
                }
                return this;
            }

            public Builder clearReaderVersionInfo() {
                if (this.readerVersionInfoBuilder_ == null) {
                    this.readerVersionInfo_ = null;
                    onChanged();
                } else {
                    this.readerVersionInfo_ = null;
                    this.readerVersionInfoBuilder_ = null;
                }
                return this;
            }

            public VersionInfoPb.Builder getReaderVersionInfoBuilder() {
                onChanged();
                return getReaderVersionInfoFieldBuilder().getBuilder();
            }

            public VersionInfoPbOrBuilder getReaderVersionInfoOrBuilder() {
                SingleFieldBuilderV3<VersionInfoPb, VersionInfoPb.Builder, VersionInfoPbOrBuilder> singleFieldBuilderV3 = this.readerVersionInfoBuilder_;
                if (singleFieldBuilderV3 != null) {
                    return singleFieldBuilderV3.getMessageOrBuilder();
                }
                VersionInfoPb versionInfoPb = this.readerVersionInfo_;
                return versionInfoPb == null ? VersionInfoPb.getDefaultInstance() : versionInfoPb;
            }

            private SingleFieldBuilderV3<VersionInfoPb, VersionInfoPb.Builder, VersionInfoPbOrBuilder> getReaderVersionInfoFieldBuilder() {
                if (this.readerVersionInfoBuilder_ == null) {
                    this.readerVersionInfoBuilder_ = new SingleFieldBuilderV3<>(getReaderVersionInfo(), getParentForChildren(), isClean());
                    this.readerVersionInfo_ = null;
                }
                return this.readerVersionInfoBuilder_;
            }

            public boolean hasReaderDeviceInfo() {
                return (this.readerDeviceInfoBuilder_ == null && this.readerDeviceInfo_ == null) ? false : true;
            }

            public DeviceInfo getReaderDeviceInfo() {
                SingleFieldBuilderV3<DeviceInfo, DeviceInfo.Builder, DeviceInfoOrBuilder> singleFieldBuilderV3 = this.readerDeviceInfoBuilder_;
                if (singleFieldBuilderV3 == null) {
                    DeviceInfo deviceInfo = this.readerDeviceInfo_;
                    return deviceInfo == null ? DeviceInfo.getDefaultInstance() : deviceInfo;
                }
                return singleFieldBuilderV3.getMessage();
            }

            public Builder setReaderDeviceInfo(DeviceInfo value) {
                SingleFieldBuilderV3<DeviceInfo, DeviceInfo.Builder, DeviceInfoOrBuilder> singleFieldBuilderV3 = this.readerDeviceInfoBuilder_;
                if (singleFieldBuilderV3 == null) {
                    Objects.requireNonNull(value);
                    this.readerDeviceInfo_ = value;
                    onChanged();
                } else {
                    singleFieldBuilderV3.setMessage(value);
                }
                return this;
            }

            public Builder setReaderDeviceInfo(DeviceInfo.Builder builderForValue) {
                SingleFieldBuilderV3<DeviceInfo, DeviceInfo.Builder, DeviceInfoOrBuilder> singleFieldBuilderV3 = this.readerDeviceInfoBuilder_;
                if (singleFieldBuilderV3 == null) {
                    this.readerDeviceInfo_ = builderForValue.build();
                    onChanged();
                } else {
                    singleFieldBuilderV3.setMessage(builderForValue.build());
                }
                return this;
            }

            public Builder mergeReaderDeviceInfo(DeviceInfo value) {
                SingleFieldBuilderV3<DeviceInfo, DeviceInfo.Builder, DeviceInfoOrBuilder> singleFieldBuilderV3 = this.readerDeviceInfoBuilder_;
                if (singleFieldBuilderV3 == null) {
                    DeviceInfo deviceInfo = this.readerDeviceInfo_;
                    if (deviceInfo != null) {
                        this.readerDeviceInfo_ = DeviceInfo.newBuilder(deviceInfo).mergeFrom(value).buildPartial();
                    } else {
                        this.readerDeviceInfo_ = value;
                    }
                    onChanged();
                } else {
                    singleFieldBuilderV3.mergeFrom(value);
                }
                return this;
            }

            public Builder clearReaderDeviceInfo() {
                if (this.readerDeviceInfoBuilder_ == null) {
                    this.readerDeviceInfo_ = null;
                    onChanged();
                } else {
                    this.readerDeviceInfo_ = null;
                    this.readerDeviceInfoBuilder_ = null;
                }
                return this;
            }

            public DeviceInfo.Builder getReaderDeviceInfoBuilder() {
                onChanged();
                return getReaderDeviceInfoFieldBuilder().getBuilder();
            }

            public DeviceInfoOrBuilder getReaderDeviceInfoOrBuilder() {
                SingleFieldBuilderV3<DeviceInfo, DeviceInfo.Builder, DeviceInfoOrBuilder> singleFieldBuilderV3 = this.readerDeviceInfoBuilder_;
                if (singleFieldBuilderV3 != null) {
                    return singleFieldBuilderV3.getMessageOrBuilder();
                }
                DeviceInfo deviceInfo = this.readerDeviceInfo_;
                return deviceInfo == null ? DeviceInfo.getDefaultInstance() : deviceInfo;
            }

            private SingleFieldBuilderV3<DeviceInfo, DeviceInfo.Builder, DeviceInfoOrBuilder> getReaderDeviceInfoFieldBuilder() {
                if (this.readerDeviceInfoBuilder_ == null) {
                    this.readerDeviceInfoBuilder_ = new SingleFieldBuilderV3<>(getReaderDeviceInfo(), getParentForChildren(), isClean());
                    this.readerDeviceInfo_ = null;
                }
                return this.readerDeviceInfoBuilder_;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            public final boolean isInitialized() {
                return true;
            }
        }
    }

    public interface TerminalUserAgentOrBuilder extends MessageOrBuilder {
        DeviceInfo getPosDeviceInfo();

        DeviceInfoOrBuilder getPosDeviceInfoOrBuilder();

        VersionInfoPb getPosVersionInfo();

        VersionInfoPbOrBuilder getPosVersionInfoOrBuilder();

        DeviceInfo getReaderDeviceInfo();

        DeviceInfoOrBuilder getReaderDeviceInfoOrBuilder();

        VersionInfoPb getReaderVersionInfo();

        VersionInfoPbOrBuilder getReaderVersionInfoOrBuilder();

        boolean hasPosDeviceInfo();

        boolean hasPosVersionInfo();

        boolean hasReaderDeviceInfo();

        boolean hasReaderVersionInfo();
    }
}
